package mivalor.patches;

/**
 * Accessor for the per-entity hideHead flag on a render state.
 */
public interface LivingEntityRenderStateAccess {
    void setHideHead(boolean hide);
    boolean shouldHideHead();
}
