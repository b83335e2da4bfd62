/*
 * Per-link state of type, two lane colour ordinals and a glow level, with defaults of vanilla,
 * NONE and OFF. setChainType maps null or empty to vanilla, and setLaneGlow and load replace any
 * glow that LaneGlow.isValid rejects with OFF. save omits default values, so an untouched link
 * produces an empty tag, which ChainTypeData.save then skips. copy returns a new object holding
 * the same four values.
 */
package com.WeldaNo.tfccreatechaincompt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class ConnectionData
{
    private String chainType = ChainTypes.VANILLA;
    private int lanePrimary = LaneColors.NONE;
    private int laneSecondary = LaneColors.NONE;
    private int laneGlow = LaneGlow.OFF;

    public String getChainType()
    {
        return chainType;
    }

    public void setChainType(String chainType)
    {
        this.chainType = chainType == null || chainType.isEmpty() ? ChainTypes.VANILLA : chainType;
    }

    public int getLanePrimary()
    {
        return lanePrimary;
    }

    public int getLaneSecondary()
    {
        return laneSecondary;
    }

    public boolean hasLaneColors()
    {
        // Only the primary lane decides this, so a link with just a secondary colour counts as
        // uncoloured, and glow changes are then refused by ChainTypeSync.
        return LaneColors.hasLaneColor(lanePrimary);
    }

    public int getLaneGlow()
    {
        return laneGlow;
    }

    public boolean hasLaneGlow()
    {
        // Anything above OFF counts as glowing; save uses the same test to decide whether to write
        // "LaneGlow".
        return laneGlow > LaneGlow.OFF;
    }

    public void setLaneGlow(int glowLevel)
    {
        laneGlow = LaneGlow.isValid(glowLevel) ? glowLevel : LaneGlow.OFF;
    }

    public void setLanePrimary(int ordinal)
    {
        this.lanePrimary = ordinal;
    }

    public void setLaneSecondary(int ordinal)
    {
        this.laneSecondary = ordinal;
    }

    public void clearLaneColors()
    {
        lanePrimary = LaneColors.NONE;
        laneSecondary = LaneColors.NONE;
        laneGlow = LaneGlow.OFF;
    }

    public void save(CompoundTag tag)
    {
        if (!ChainTypes.isVanilla(chainType))
        {
            tag.putString("ChainType", chainType);
        }
        if (LaneColors.hasLaneColor(lanePrimary))
        {
            tag.putInt("LanePrimary", lanePrimary);
        }
        if (LaneColors.hasLaneColor(laneSecondary))
        {
            tag.putInt("LaneSecondary", laneSecondary);
        }
        if (laneGlow > LaneGlow.OFF)
        {
            tag.putInt("LaneGlow", laneGlow);
        }
    }

    public void load(CompoundTag tag)
    {
        // The stored string is taken as read, without the null-or-empty mapping done by
        // setChainType.
        chainType = tag.contains("ChainType") ? tag.getString("ChainType") : ChainTypes.VANILLA;
        lanePrimary = readLaneOrdinal(tag, "LanePrimary");
        laneSecondary = readLaneOrdinal(tag, "LaneSecondary");
        laneGlow = tag.contains("LaneGlow") ? tag.getInt("LaneGlow") : LaneGlow.OFF;
        if (!LaneGlow.isValid(laneGlow))
        {
            laneGlow = LaneGlow.OFF;
        }
    }

    /**
     * Same reader as in ChainTypeData: an int tag is read directly, and any other tag under the
     * key through getByte.
     */
    private static int readLaneOrdinal(CompoundTag tag, String key)
    {
        if (!tag.contains(key))
        {
            return LaneColors.NONE;
        }
        if (tag.contains(key, Tag.TAG_INT))
        {
            return tag.getInt(key);
        }
        return tag.getByte(key);
    }

    @Deprecated
    public void saveNBT(CompoundTag tag)
    {
        save(tag);
    }

    @Deprecated
    public void loadNBT(CompoundTag tag)
    {
        load(tag);
    }

    public ConnectionData copy()
    {
        ConnectionData copy = new ConnectionData();
        copy.chainType = this.chainType;
        copy.lanePrimary = this.lanePrimary;
        copy.laneSecondary = this.laneSecondary;
        copy.laneGlow = this.laneGlow;
        return copy;
    }
}
