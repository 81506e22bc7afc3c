// Stand-in for the host's BlockLogAbstract: the axis a log lies along.
package net.minecraft.server.v1_8_R3;

public class BlockLogAbstract {

    public static final IBlockState<EnumLogRotation> AXIS = new IBlockState<>("axis",
            EnumLogRotation.Y, EnumLogRotation.X, EnumLogRotation.Z, EnumLogRotation.NONE);

    public enum EnumLogRotation {
        X, Y, Z, NONE
    }
}
