// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.DirectionProperty: a facing property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public final class DirectionProperty extends Property<Direction> {
    DirectionProperty(String name, Direction... values) {
        super(name, List.of(values));
    }
}
