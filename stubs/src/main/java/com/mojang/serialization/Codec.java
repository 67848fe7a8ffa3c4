// Stand-in for DataFixerUpper's Codec: only names how a component's value is saved.
package com.mojang.serialization;

public interface Codec<T> {
    Codec<String> STRING = new Codec<>() {
    };
}
