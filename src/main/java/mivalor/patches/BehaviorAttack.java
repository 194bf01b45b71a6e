/*
 * Gives a fake player in attack mode one melee swing per second at whatever entity lies along its
 * look direction. After each swing it keeps a sword in hand by pulling one from the inventory into
 * slot 0 whenever that slot is empty.
 */
package mivalor.patches;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class BehaviorAttack extends BehaviorBase {

    public BehaviorAttack(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        if (!fake.isAttackMode()) return;
        if (fake.isBackpackViewed()) return;
        // Fires only when tickCount is a multiple of 20, such as ticks 20, 40 and 60, which is
        // once per second at the normal tick rate.
        if (fake.tickCount % 20 != 0) return;
        attackOnce();
    }

    public void attackOnce() {
        double range = fake.entityInteractionRange();
        Vec3 start = fake.getEyePosition();
        Vec3 look = fake.getLookAngle();
        Vec3 end = start.add(look.scale(range));
        // The search box covers the whole reach along the look vector, plus a one-block margin, so
        // entities beside the ray are still tested for intersection.
        AABB aabb = fake.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0);
        EntityHitResult result = ProjectileUtil.getEntityHitResult(fake, start, end, aabb, e -> true, 36.0);
        if (result != null) {
            fake.doHurtTarget(result.getEntity());
        }
        // The swing animation plays even when nothing was hit.
        fake.swing(InteractionHand.MAIN_HAND);

        // Main hand is empty: pull a usable sword into slot 0
        Inventory inv = fake.getInventory();
        if (inv.getItem(0).isEmpty()) {
            for (int i = 0; i < 36; i++) {
                ItemStack s = inv.getItem(i);
                // A sword counts as usable only while at least two points of durability remain.
                // For example, with max 250, damage up to 248 qualifies and 249 is skipped.
                if (!s.isEmpty() && s.isDamageableItem()
                    && s.getDamageValue() < s.getMaxDamage() - 1
                    && s.is(ItemTags.SWORDS)) {
                    inv.setItem(0, s);
                    inv.setItem(i, ItemStack.EMPTY);
                    break;
                }
            }
        }
    }
}
