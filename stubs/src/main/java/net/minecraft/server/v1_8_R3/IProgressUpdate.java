// Stand-in for the host's IProgressUpdate: what a long save reports its progress to.
package net.minecraft.server.v1_8_R3;

public interface IProgressUpdate {
}
