// Stand-in for Minecraft's ModelPart: a model part's rotation and visibility.
package net.minecraft.client.model;

public class ModelPart {
    public float xRot;
    public boolean visible = true;
}
