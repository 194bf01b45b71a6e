// Stand-in for Minecraft's FoodData: hunger, saturation and exhaustion, with regeneration and starvation.
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int level) { foodLevel = Math.max(0, Math.min(level, 20)); }
    public void addExhaustion(float amount) { exhaustionLevel = Math.min(exhaustionLevel + amount, 40.0F); }

    public void eat(int nutrition, float saturation) {
        foodLevel = Math.max(0, Math.min(foodLevel + nutrition, 20));
        saturationLevel = Math.max(0, Math.min(saturationLevel + saturation, foodLevel));
    }

    public void eat(FoodProperties food) { eat(food.nutrition(), food.saturation()); }

    /** Exhaustion drains saturation then food; a full bar heals, an empty one starves (down to 1 health). */
    public void tick(Player player) {
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0) saturationLevel = Math.max(saturationLevel - 1.0F, 0);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean hurt = player.isAlive() && player.getHealth() < player.getMaxHealth();
        // Minecraft also heals faster from saturation at full food; this stub has only the 80-tick
        // heal.
        if (foodLevel >= 18 && hurt) {
            if (++tickTimer >= 80) { player.heal(1.0F); addExhaustion(6.0F); tickTimer = 0; }
        } else if (foodLevel <= 0) {
            // Starvation stops at 1 health on any difficulty, unlike Minecraft.
            if (++tickTimer >= 80) { if (player.getHealth() > 1.0F) player.hurt(null, 1.0F); tickTimer = 0; }
        } else {
            tickTimer = 0;
        }
    }
}
