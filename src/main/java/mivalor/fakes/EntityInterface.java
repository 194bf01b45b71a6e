/*
 * Exposes an entity's indirect passengers as a stream under a prefixed method name.
 */
package mivalor.fakes;

import java.util.stream.Stream;

import net.minecraft.world.entity.Entity;

public interface EntityInterface {
    Stream<Entity> cm$getIndirectPassengersStream();
}
