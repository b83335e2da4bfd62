// Stand-in for Minecraft's Player: a body with eyes, a look direction, an inventory and abilities.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import standin.Screen;

/**
 * The eyes always sit 1.62 above the feet, unlike Minecraft, where sneaking lowers them, and the
 * look ray can hit only block entities, each as a full cube.
 */
public class Player extends Entity {
    public static final double EYE_HEIGHT = 1.62;
    private final Inventory inventory;
    private final Abilities abilities;
    private boolean shiftKeyDown;
    private Vec3 viewVector = new Vec3(0, 0, 1);

    public Player(Level level, Inventory inventory, Abilities abilities) {
        super(level);
        this.inventory = inventory;
        this.abilities = abilities;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /**
     * Creative mode is read from the instabuild ability here, while Minecraft checks the game
     * mode.
     */
    public boolean isCreative() {
        return abilities.instabuild;
    }

    /**
     * The off hand always gives an empty stack here, unlike Minecraft, which has an off-hand slot.
     */
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : ItemStack.EMPTY;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** Stands with the eyes at {@code eye}, looking toward {@code target}. */
    public void lookAt(Vec3 eye, Vec3 target) {
        setPos(eye.add(0, -EYE_HEIGHT, 0));
        viewVector = target.subtract(eye).normalize();
    }

    public Vec3 getEyePosition(float partialTicks) {
        return position.add(0, EYE_HEIGHT, 0);
    }

    public Vec3 getViewVector(float partialTicks) {
        return viewVector;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        Screen.show(actionBar ? "action bar" : "chat", message);
    }

    /** The first block along the look ray; every block with a block entity counts as a full cube. */
    public HitResult pick(double distance, float partialTicks, boolean hitFluids) {
        // The partialTicks and hitFluids arguments are ignored, and plain blocks and fluids are
        // never hit.
        Vec3 eye = getEyePosition(partialTicks);
        Vec3 end = eye.add(viewVector.scale(distance));
        double best = 1.0;
        BlockPos hitPos = null;
        for (LevelChunk chunk : level.loadedChunks()) {
            for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                double t = entryFraction(eye, end, blockEntity.getBlockPos());
                if (t >= 0 && t < best) {
                    best = t;
                    hitPos = blockEntity.getBlockPos();
                }
            }
        }
        Vec3 location = eye.add(end.subtract(eye).scale(best));
        return new BlockHitResult(location, hitPos != null ? hitPos : BlockPos.containing(location.x, location.y, location.z), hitPos == null);
    }

    /** Where along the segment it enters the block's cube (0 to 1), or -1 when it misses. */
    private static double entryFraction(Vec3 from, Vec3 to, BlockPos pos) {
        double[] start = { from.x, from.y, from.z };
        double[] delta = { to.x - from.x, to.y - from.y, to.z - from.z };
        double[] min = { pos.getX(), pos.getY(), pos.getZ() };
        double enter = 0;
        double exit = 1;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9) {
                if (start[axis] < min[axis] || start[axis] > min[axis] + 1) {
                    return -1;
                }
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (min[axis] + 1 - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        return enter <= exit ? enter : -1;
    }
}
