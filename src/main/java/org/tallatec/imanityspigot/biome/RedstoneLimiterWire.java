/*
 * Redstone wire whose power updates run through two work queues, with the decrease pass asking the
 * world's redstone limiter before each wire. updateNetwork drives each change. propagatePower
 * drains increaseQueue and then decreaseQueue, rewrites wire power through setWirePower, which
 * records each rewritten wire in changedPositions, and queues nearby wires via notifyNeighbors and
 * checkNeighbor. Afterwards the blocks around the changed wires are gathered with collectAffected
 * and neighborOffsets, the changed wires themselves are dropped, and world.d is sent to the rest.
 * The queues and the set live on the block instance and are emptied at the end of each update.
 */
package org.tallatec.imanityspigot.biome;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.v1_8_R3.BaseBlockPosition;
import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockDiodeAbstract;
import net.minecraft.server.v1_8_R3.BlockDirectional;
import net.minecraft.server.v1_8_R3.BlockPiston;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.BlockRedstoneComparator;
import net.minecraft.server.v1_8_R3.BlockRedstoneTorch;
import net.minecraft.server.v1_8_R3.BlockRedstoneWire;
import net.minecraft.server.v1_8_R3.BlockTorch;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.EnumDirection;
import net.minecraft.server.v1_8_R3.IBlockAccess;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.World;

import org.apache.commons.lang3.ArrayUtils;
import org.bukkit.event.block.BlockRedstoneEvent;

public class RedstoneLimiterWire extends BlockRedstoneWire {

    /**
     * This state is shared by every update on this block. ConcurrentLinkedQueue keeps insertion
     * order, and its contains is a linear scan.
     */
    private final Queue<BlockPosition> increaseQueue = new ConcurrentLinkedQueue<>();
    private final Queue<BlockPosition> decreaseQueue = new ConcurrentLinkedQueue<>();
    /**
     * A LinkedHashSet keeps changed wires in the order they were set, which updateNetwork relies
     * on.
     */
    private final Set<BlockPosition> changedPositions = new LinkedHashSet<>();

    private static final EnumDirection[] horizontalDirections;
    private static final EnumDirection[] verticalDirections;
    private static final EnumDirection[] allDirections;
    /**
     * Holds every non-zero offset reachable by one or two unit steps, such as (0,-1,0), (2,0,0) or
     * (1,1,0).
     */
    private static final BaseBlockPosition[] neighborOffsets;

    // Turned off while the wire's own block power is read, so the wire reports no power of its own
    private boolean reportingPower = true;

    public RedstoneLimiterWire() {
        this.c(0.0f);
        this.a(Block.e);
        this.c("redstoneDust");
        this.K();
    }

    private void updateNetwork(final World world, final BlockPosition position) {
        this.propagatePower(world, position);
        final Set<BlockPosition> collectedPositions = Sets.newLinkedHashSet();

        for (final BlockPosition blockPosition : this.changedPositions) {
            this.collectAffected(world, blockPosition, collectedPositions);
        }

        // Changed wires are expanded in reverse of the order they changed. This decides where
        // their neighbors fall in the notify order.
        final Iterator<BlockPosition> iterator = Lists.newLinkedList(this.changedPositions).descendingIterator();

        while (iterator.hasNext()) {
            this.addNeighborPositions(iterator.next(), collectedPositions);
        }

        // The changed wires are removed so only surrounding blocks are notified, and the set is
        // emptied for the next call.
        collectedPositions.removeAll(this.changedPositions);
        this.changedPositions.clear();

        for (final BlockPosition blockPosition : collectedPositions) {
            world.d(blockPosition, this);
        }
    }

    /**
     * In both passes, maxPower is the wire's stored POWER. oldPower is the power world.A reports
     * at the spot while this wire reports none. incomingPower is getIncomingPower minus 1, and
     * newPower is the larger of the last two.
     */
    private void propagatePower(final World world, final BlockPosition position) {
        // A start position that is not this wire only queues the wires around it.
        if (world.getType(position).getBlock() == this) {
            this.increaseQueue.add(position);
        } else {
            this.notifyNeighbors(world, position);
        }

        while (!this.increaseQueue.isEmpty()) {
            final BlockPosition nextPosition = this.increaseQueue.poll();
            final IBlockData wireBlockData = world.getType(nextPosition);
            final Integer maxPower = wireBlockData.get(BlockRedstoneWire.POWER);

            if (maxPower == null) {
                continue;
            }

            // Calculate out current power level
            this.reportingPower = false;
            final int oldPower = world.A(nextPosition);
            this.reportingPower = true;
            int incomingPower = this.getIncomingPower(world, nextPosition);
            incomingPower--;

            // Example: stored 5, oldPower 0 and getIncomingPower 8 give incoming 7 and newPower 7,
            // so the wire is set to 7. With getIncomingPower 3 instead, newPower 2 is below 5, so
            // the wire is set to 0; since oldPower is 0, it is not queued for the decrease pass.
            final int newPower = Math.max(oldPower, incomingPower);

            if (newPower < maxPower) {
                if (oldPower > 0 && !this.decreaseQueue.contains(nextPosition)) {
                    this.decreaseQueue.add(nextPosition);
                }

                this.setWirePower(world, nextPosition, wireBlockData, 0);
            } else if (newPower > maxPower) {
                this.setWirePower(world, nextPosition, wireBlockData, newPower);
            }

            // Neighbors are checked against the power just written, which can add wires to either
            // queue.
            this.notifyNeighbors(world, nextPosition);
        }

        while (!this.decreaseQueue.isEmpty()) {
            final BlockPosition nextPosition = this.decreaseQueue.poll();
            final IBlockData wireBlockData = world.getType(nextPosition);
            final Integer maxPower = wireBlockData.get(BlockRedstoneWire.POWER);

            if (maxPower == null) {
                continue;
            }

            // Calculate out current power level
            this.reportingPower = false;
            final int oldPower = world.A(nextPosition);
            this.reportingPower = true;
            int incomingPower = this.getIncomingPower(world, nextPosition);
            incomingPower--;

            int newPower = Math.max(oldPower, incomingPower);
            // A refused position skips the event, the power write and the neighbor check in this
            // pass.
            if (!world.redstoneLimiter.canUpdateRedstone(nextPosition)) {
                continue;
            }

            // Plugins listening to BlockRedstoneEvent may replace the new power. The result is
            // still written only if it exceeds the stored power.
            if (maxPower != newPower) {
                final BlockRedstoneEvent event = new BlockRedstoneEvent(world.getWorld().getBlockAt(nextPosition.getX(), nextPosition.getY(), nextPosition.getZ()), maxPower, newPower);
                world.getServer().getPluginManager().callEvent(event);

                newPower = event.getNewCurrent();
            }

            if (newPower > maxPower) {
                this.setWirePower(world, nextPosition, wireBlockData, newPower);
            }

            this.notifyNeighbors(world, nextPosition);
        }

        // Wires that notifyNeighbors added to increaseQueue during the decrease pass are dropped
        // here without being processed.
        this.increaseQueue.clear();
        this.decreaseQueue.clear();
    }

    /**
     * Only wires are queued. A wire weaker than powerToMatch minus 1 goes to decreaseQueue, and
     * one stronger than powerToMatch goes to increaseQueue. With powerToMatch 10, a wire at 8 is
     * queued for decrease, one at 11 for increase, and one at 9 or 10 for neither. The contains
     * checks keep each position queued at most once at a time.
     */
    private void checkNeighbor(final World world, final BlockPosition position, final int powerToMatch) {
        final IBlockData blockData = world.getType(position);
        if (blockData.getBlock() == this) {
            final int oldPower = blockData.get(BlockRedstoneWire.POWER);

            if (oldPower < powerToMatch - 1 && !this.decreaseQueue.contains(position)) {
                this.decreaseQueue.add(position);
            }

            if (oldPower > powerToMatch && !this.increaseQueue.contains(position)) {
                this.increaseQueue.add(position);
            }
        }
    }

    /**
     * Uses the wire's own power, or 0 when the position is no longer this wire. Horizontal sides
     * are checked when facingDirection.k().c() holds. Above, the four spots beside the upper block
     * are checked when that block is not u(). Below, each side spot is checked when the lower
     * block is u() and that spot is not occluding.
     */
    private void notifyNeighbors(final World world, final BlockPosition position) {
        final IBlockData blockData = world.getType(position);
        int power = 0;

        if (blockData.getBlock() == this) {
            power = blockData.get(BlockRedstoneWire.POWER);
        }

        for (final EnumDirection facingDirection : RedstoneLimiterWire.horizontalDirections) {
            final BlockPosition relativePosition = position.shift(facingDirection);

            if (facingDirection.k().c()) {
                this.checkNeighbor(world, relativePosition, power);
            }
        }

        for (final EnumDirection facingDirection : RedstoneLimiterWire.verticalDirections) {
            final BlockPosition relativePosition = position.shift(facingDirection);
            final boolean isNormalCube = world.getType(relativePosition).getBlock().u();

            for (final EnumDirection direction : RedstoneLimiterWire.horizontalDirections) {
                if ((facingDirection == EnumDirection.UP && !isNormalCube) || (facingDirection == EnumDirection.DOWN && isNormalCube && !world.getType(relativePosition.shift(direction)).getBlock().isOccluding())) {
                    this.checkNeighbor(world, relativePosition.shift(direction), power);
                }
            }
        }
    }

    /**
     * For each horizontal side, the running value is passed through getPower for that side. It
     * then goes through getPower for the block above the side when the side occludes and the block
     * over this wire does not, or for the block below the side when the side does not occlude.
     */
    private int getIncomingPower(final World world, final BlockPosition position) {
        int power = 0;

        for (final EnumDirection direction : EnumDirection.EnumDirectionLimit.HORIZONTAL) {
            final BlockPosition relativePosition = position.shift(direction);

            power = this.getPower(world, relativePosition, power);

            if (world.getType(relativePosition).getBlock().isOccluding() && !world.getType(position.up()).getBlock().isOccluding()) {
                power = this.getPower(world, relativePosition.up(), power);
            } else if (!world.getType(relativePosition).getBlock().isOccluding()) {
                power = this.getPower(world, relativePosition.down(), power);
            }
        }

        return power;
    }

    /**
     * The first loop adds a direct neighbor, if canConnect allows it directly, in three cases:
     * when the wire connects the opposite way (connected WEST adds the block to the east), when
     * the neighbor is below, or when a horizontal side passes this.a. The second loop takes the
     * same opposite-side and below neighbors, and for each that occludes adds the blocks around it
     * that canConnect allows indirectly.
     */
    private void collectAffected(final World world, final BlockPosition position, final Set<BlockPosition> positions) {
        final List<EnumDirection> connectedDirections = this.getConnectedDirections(world, position);

        for (final EnumDirection facingDirection : RedstoneLimiterWire.allDirections) {
            final BlockPosition relativePosition = position.shift(facingDirection);

            if ((connectedDirections.contains(facingDirection.opposite()) || facingDirection == EnumDirection.DOWN || (facingDirection.k().c() && this.a(world.getType(relativePosition), facingDirection))) && this.canConnect(world.getType(relativePosition), facingDirection, true)) {
                positions.add(relativePosition);
            }
        }

        for (final EnumDirection facingDirection : RedstoneLimiterWire.allDirections) {
            final BlockPosition relativePosition = position.shift(facingDirection);

            if (!connectedDirections.contains(facingDirection.opposite()) && facingDirection != EnumDirection.DOWN) {
                continue;
            }

            if (!world.getType(relativePosition).getBlock().isOccluding()) {
                continue;
            }

            for (final EnumDirection direction2 : RedstoneLimiterWire.allDirections) {
                if (this.canConnect(world.getType(relativePosition.shift(direction2)), direction2, false)) {
                    positions.add(relativePosition.shift(direction2));
                }
            }
        }
    }

    /**
     * direct is true for direct neighbors and false for blocks around a solid block. A piston facing
     * into the wire never connects. A torch connects only in the second case, and only when it
     * faces the same way.
     */
    private boolean canConnect(final IBlockData blockData, final EnumDirection facingDirection, final boolean direct) {
        if (blockData.getBlock() instanceof BlockPiston && blockData.get(BlockPiston.FACING) == facingDirection.opposite()) {
            return false;
        }

        // For a repeater or comparator not facing into the wire, only a comparator connects. It
        // must be reached directly through a horizontal step and face along a different axis from
        // that step.
        if (blockData.getBlock() instanceof BlockDiodeAbstract && blockData.get(BlockDirectional.FACING) != facingDirection.opposite()) {
            return direct && blockData.getBlock() instanceof BlockRedstoneComparator
                    && blockData.get(BlockDirectional.FACING).k() != facingDirection.k() && facingDirection.k().c();
        }

        return !(blockData.getBlock() instanceof BlockRedstoneTorch) || (!direct && blockData.get(BlockTorch.FACING) == facingDirection);
    }

    /**
     * Example: a wire connected only NORTH returns [NORTH]. One connected NORTH and EAST loses
     * both axes and returns an empty list. One with no connections returns all four horizontal
     * directions.
     */
    private List<EnumDirection> getConnectedDirections(final World world, final BlockPosition position) {
        List<EnumDirection> connectedDirections = Lists.newArrayList();

        for (final EnumDirection direction : RedstoneLimiterWire.horizontalDirections) {
            if (this.isConnectedInDirection(world, position, direction)) {
                connectedDirections.add(direction);
            }
        }

        if (connectedDirections.isEmpty()) {
            return Lists.newArrayList(RedstoneLimiterWire.horizontalDirections);
        }

        boolean connectedNorthSouth = connectedDirections.contains(EnumDirection.NORTH) || connectedDirections.contains(EnumDirection.SOUTH);
        boolean connectedEastWest = connectedDirections.contains(EnumDirection.EAST) || connectedDirections.contains(EnumDirection.WEST);

        if (connectedNorthSouth) {
            connectedDirections.remove(EnumDirection.EAST);
            connectedDirections.remove(EnumDirection.WEST);
        }

        if (connectedEastWest) {
            connectedDirections.remove(EnumDirection.NORTH);
            connectedDirections.remove(EnumDirection.SOUTH);
        }

        return connectedDirections;
    }

    private void addNeighborPositions(final BlockPosition position, final Set<BlockPosition> positions) {
        for (final BaseBlockPosition offset : RedstoneLimiterWire.neighborOffsets) {
            positions.add(position.a(offset));
        }
    }

    private void setWirePower(final World world, final BlockPosition position, final IBlockData blockData, final int power) {
        world.setTypeAndData(position, blockData.set(BlockRedstoneWire.POWER, power), 2);
        this.changedPositions.add(position);
    }

    /**
     * The network update runs before the blocks above and below get physics. Then b is applied to
     * each horizontal neighbor, and to the block one up from each occluding side or one down from
     * each non-occluding side.
     */
    @Override
    public void onPlace(final World world, final BlockPosition position, final IBlockData blockData) {
        if (!world.isClientSide) {
            this.updateNetwork(world, position);

            for (final EnumDirection direction : EnumDirection.EnumDirectionLimit.VERTICAL) {
                world.applyPhysics(position.shift(direction), this);
            }

            for (final EnumDirection direction : EnumDirection.EnumDirectionLimit.HORIZONTAL) {
                this.b((IBlockAccess) world, position.shift(direction));
            }

            for (final EnumDirection direction : EnumDirection.EnumDirectionLimit.HORIZONTAL) {
                final BlockPosition offset = position.shift(direction);

                if (world.getType(offset).getBlock().isOccluding()) {
                    this.b((IBlockAccess) world, offset.up());
                } else {
                    this.b((IBlockAccess) world, offset.down());
                }
            }
        }
    }

    /**
     * Unlike onPlace, removal applies physics to all six neighbors before the network update,
     * after super.remove has run.
     */
    @Override
    public void remove(final World world, final BlockPosition position, final IBlockData blockData) {
        super.remove(world, position, blockData);

        if (!world.isClientSide) {
            for (final EnumDirection direction : EnumDirection.values()) {
                world.applyPhysics(position.shift(direction), this);
            }

            this.updateNetwork(world, position);

            for (final EnumDirection direction : EnumDirection.EnumDirectionLimit.HORIZONTAL) {
                this.b((IBlockAccess) world, position.shift(direction));
            }

            for (final EnumDirection direction : EnumDirection.EnumDirectionLimit.HORIZONTAL) {
                final BlockPosition offset = position.shift(direction);

                if (world.getType(offset).getBlock().isOccluding()) {
                    this.b((IBlockAccess) world, offset.up());
                } else {
                    this.b((IBlockAccess) world, offset.down());
                }
            }
        }
    }

    @Override
    public void doPhysics(final World world, final BlockPosition position, final IBlockData blockData, final Block block) {
        if (!world.isClientSide) {
            // A wire that can no longer stay is passed to b with 0 and replaced by air instead of
            // updating the network.
            if (this.canPlace(world, position)) {
                this.updateNetwork(world, position);
            } else {
                this.b(world, position, blockData, 0);
                world.setAir(position);
            }
        }
    }

    @Override
    public int a(final IBlockAccess blockAccess, final BlockPosition position, final IBlockData blockData, final EnumDirection direction) {
        if (!this.reportingPower) {
            return 0;
        }

        final int power = blockData.get(BlockRedstoneWire.POWER);
        if (power == 0) {
            return 0;
        }

        if (direction == EnumDirection.UP) {
            return power;
        }

        if (this.getConnectedDirections((World) blockAccess, position).contains(direction)) {
            return power;
        }

        return 0;
    }

    /**
     * The wire counts as connected in four cases. First, the side block occludes, the block above
     * this wire does not, and e holds one up from the side. Second, a holds for the side block.
     * Third, the side is a powered repeater facing that direction. Fourth, the side does not
     * occlude and e holds one down from it.
     */
    private boolean isConnectedInDirection(final IBlockAccess blockAccess, final BlockPosition position, final EnumDirection direction) {
        final BlockPosition offset = position.shift(direction);
        final IBlockData blockData = blockAccess.getType(offset);
        final Block block = blockData.getBlock();
        final boolean blockIsOccluding = block.isOccluding();

        return (!blockAccess.getType(position.up()).getBlock().isOccluding() && blockIsOccluding && e(blockAccess, offset.up())) || a(blockData, direction) || (block == Blocks.POWERED_REPEATER && blockData.get(BlockDirectional.FACING) == direction) || (!blockIsOccluding && e(blockAccess, offset.down()));
    }

    static {
        // This order fixes iteration order elsewhere: allDirections is DOWN, UP, WEST, EAST,
        // NORTH, SOUTH.
        horizontalDirections = new EnumDirection[] { EnumDirection.WEST, EnumDirection.EAST, EnumDirection.NORTH, EnumDirection.SOUTH };
        verticalDirections = new EnumDirection[] { EnumDirection.DOWN, EnumDirection.UP };
        allDirections = ArrayUtils.addAll(RedstoneLimiterWire.verticalDirections, RedstoneLimiterWire.horizontalDirections);

        final Set<BaseBlockPosition> neighborOffsetSet = Sets.newLinkedHashSet();

        for (final EnumDirection direction : RedstoneLimiterWire.allDirections) {
            neighborOffsetSet.add(direction.getBlockPosition());
        }

        for (final EnumDirection direction : RedstoneLimiterWire.allDirections) {
            final BaseBlockPosition offset = direction.getBlockPosition();

            for (final EnumDirection direction2 : RedstoneLimiterWire.allDirections) {
                final BaseBlockPosition offset2 = direction2.getBlockPosition();
                // Pairs of steps add the two-step offsets. Opposite pairs give the zero offset,
                // which is removed below, and repeats collapse in the set.
                neighborOffsetSet.add(new BlockPosition(offset.getX() + offset2.getX(), offset.getY() + offset2.getY(), offset.getZ() + offset2.getZ()));
            }
        }

        neighborOffsetSet.remove(BlockPosition.ZERO);
        neighborOffsets = neighborOffsetSet.toArray(new BaseBlockPosition[0]);
    }
}
