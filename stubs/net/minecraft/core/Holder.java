// Stand-in for Minecraft's net.minecraft.core.Holder: a value with the tags it carries.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.tags.TagKey;

public final class Holder<T> {
    private final T value;
    private final Set<TagKey<?>> tags;

    private Holder(T value, Set<TagKey<?>> tags) {
        this.value = value;
        this.tags = tags;
    }

    /** direct: a holder of the value, in the given tags */
    public static <T> Holder<T> m_205709_(T value, TagKey<?>... tags) {
        // Minecraft's direct holders carry no tags.
        return new Holder<>(value, Set.of(tags));
    }

    public T m_203334_() { return value; }

    /** is(TagKey) */
    public boolean m_203656_(TagKey<T> tag) { return tags.contains(tag); }
}
