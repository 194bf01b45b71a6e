// Stand-in for Minecraft's GameRenderer: owns the main camera.
package net.minecraft.client;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera mainCamera() { return mainCamera; }
}
