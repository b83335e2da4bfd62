// Stand-in for Blaze3D's DefaultVertexFormat: the block format.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class DefaultVertexFormat {
    public static final VertexFormat BLOCK = new VertexFormat(List.of("Position", "Color", "UV0", "UV2", "Normal"));

    private DefaultVertexFormat() {
    }
}
