/*
 * Abstract base for a fake's goals that holds the fake they drive. Its five abstract methods form
 * the can-start, start, tick, can-continue and stop lifecycle that subclasses fill in.
 */
package mivalor.patches;

/**
 * 假人自定义行为目标的抽象。
 */
public abstract class FakePlayerGoal {
    protected final FakePlayerEntity fake;

    protected FakePlayerGoal(FakePlayerEntity fake) {
        this.fake = fake;
    }

    /// 目标是否可以开始执行。
    public abstract boolean canUse();

    /// 开始执行目标。
    public abstract void start();

    /// 每服务器 tick 调用，驱动目标执行。
    public abstract void tick();

    /// 停止目标执行，释放资源。
    public abstract void stop();

    /// 目标是否应继续执行。
    public abstract boolean canContinueToUse();
}
