/*
 * Hooks the start of class_1309's onDeath on the server side. When the damage source's attacker is
 * a transformed server player, it awards kill experience through addExp and shows the base amount
 * on the action bar.
 */
package vellevio.mixin;

import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import vellevio.item.SansTransformationTalismanItem;

@Mixin(class_1309.class)
public class LivingEntityMixin {

    @Inject(method = "onDeath", at = @At("HEAD"))
    private void sansTransformationTalisman$onEntityDeath(class_1282 damageSource, CallbackInfo ci) {
        class_1309 entity = (class_1309) (Object) this;

        // Skips the client so experience is only granted once, on the server.
        if (entity.method_37908().field_9236) return;

        class_1297 attacker = damageSource.method_5529();
        if (attacker instanceof class_3222 player) {
            if (SansTransformationTalismanItem.isTransformed(player)) {
                int expGain = calculateExpGain(entity);
                // calculateExpGain returns 10, 50 or 5, so this check always passes.
                if (expGain > 0) {
                    SansTransformationTalismanItem.addExp(player, expGain);
                    // The shown number is the amount before addExp applies the reset multiplier,
                    // so the experience actually stored can differ.
                    player.method_7353(class_2561.method_43470("+ " + expGain + " EXP")
                        .method_27692(class_124.field_1054), true);
                }
            }
        }
    }

    /**
     * Mobs of type class_1588 give 10 and players give 50; anything else gives 5.
     */
    private int calculateExpGain(class_1309 entity) {
        if (entity instanceof class_1588) {
            return 10;
        } else if (entity instanceof class_1657) {
            return 50;
        } else {
            return 5;
        }
    }
}
