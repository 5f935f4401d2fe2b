// Stand-in for Minecraft's net.minecraft.world.inventory.ContainerLevelAccess: the block a menu belongs to.
package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> fn);

    /** create */
    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override
            public <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> fn) {
                // A null result gives an empty Optional here, while Minecraft's create uses
                // Optional.of, which throws on null.
                return Optional.ofNullable(fn.apply(level, pos));
            }
        };
    }

    /** evaluate with a default */
    default <T> T m_39299_(BiFunction<Level, BlockPos, T> fn, T orElse) { return evaluate(fn).orElse(orElse); }

    /** execute */
    default void m_39292_(BiConsumer<Level, BlockPos> action) {
        evaluate((level, pos) -> {
            action.accept(level, pos);
            return Optional.empty();
        });
    }
}
