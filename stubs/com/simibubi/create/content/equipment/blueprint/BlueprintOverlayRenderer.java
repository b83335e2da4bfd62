// Stand-in for Create's BlueprintOverlayRenderer, a renderer of item requirements beside the
// crosshair: nothing is drawn here.
package com.simibubi.create.content.equipment.blueprint;

import net.minecraft.world.item.Item;

public final class BlueprintOverlayRenderer {
    private BlueprintOverlayRenderer() {
    }

    public static void displayChainRequirements(Item chain, int count, boolean fulfilled) {
    }
}
