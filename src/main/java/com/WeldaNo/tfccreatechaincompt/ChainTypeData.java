/*
 * Holds one block's chain state: a block-wide chain type and pair of lane colours, plus a map of
 * per-link ConnectionData keyed by the encoded relative offset of the link's other end. Per-link
 * reads fall back to vanilla rather than to the block-wide type, except when choosing the
 * reach-limit type, which falls back to the block-wide one. migrateLegacyToConnections copies a
 * non-vanilla block-wide type into each listed link. save writes only non-default values and load
 * resets every field before reading, so an all-default object round-trips as an empty tag.
 */
package com.WeldaNo.tfccreatechaincompt;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public class ChainTypeData
{
    /**
     * The block-wide fields are what hasLegacyBlockFields checks; once links exist they serve only
     * as the reach-limit fallback, the migration source and the block texture.
     */
    private String chainType = ChainTypes.VANILLA;
    private int lanePrimary = LaneColors.NONE;
    private int laneSecondary = LaneColors.NONE;
    /**
     * The encoded offset strings double as child keys of the "Connections" NBT compound, so
     * whatever ConnectionKeys.encode yields must stay identical between save and load.
     */
    private final Map<String, ConnectionData> connections = new HashMap<>();

    /**
     * Creates and stores an empty entry on a miss, so calling it only to read still adds a link;
     * save later drops entries whose tag comes out empty.
     */
    public ConnectionData getConnection(BlockPos relativeOffset)
    {
        return connections.computeIfAbsent(ConnectionKeys.encode(relativeOffset), key -> new ConnectionData());
    }

    /**
     * Pure lookup with no side effect; use this when a missing link must stay missing.
     */
    public ConnectionData getConnectionOrNull(BlockPos relativeOffset)
    {
        return connections.get(ConnectionKeys.encode(relativeOffset));
    }

    /**
     * Ignores the block-wide type: a link with no entry, or a vanilla one, resolves to vanilla
     * even if the block's own type is not vanilla.
     */
    public String getChainTypeForConnection(BlockPos relativeOffset)
    {
        ConnectionData connection = getConnectionOrNull(relativeOffset);
        if (connection != null && !ChainTypes.isVanilla(connection.getChainType()))
        {
            return connection.getChainType();
        }
        return ChainTypes.VANILLA;
    }

    /**
     * The chain type that should determine the end's maximum reach for a given link. A non-vanilla
     * per-link type wins, then a non-vanilla block default; null is returned when neither is set.
     */
    public String getReachLimitChainType(BlockPos relativeOffset)
    {
        // Reuses the per-link rule, so an entry holding an empty or null-equivalent type counts as
        // unset here.
        String perLink = getInstalledChainTypeForConnection(relativeOffset);
        if (perLink != null)
        {
            return perLink;
        }
        if (!ChainTypes.isVanilla(chainType))
        {
            return chainType;
        }
        return null;
    }

    /**
     * The non-vanilla chain type stored for this link, or null if none is set.
     * Unlike getChainTypeForConnection this returns null instead of vanilla.
     */
    public String getInstalledChainTypeForConnection(BlockPos relativeOffset)
    {
        ConnectionData connection = getConnectionOrNull(relativeOffset);
        if (connection != null && !ChainTypes.isVanilla(connection.getChainType()))
        {
            return connection.getChainType();
        }
        return null;
    }

    public void setConnectionChainType(BlockPos relativeOffset, String type)
    {
        getConnection(relativeOffset).setChainType(type);
    }

    /**
     * Setting colours resets glow to OFF, so glow must be set after colours or it is lost.
     */
    public void setConnectionLaneColors(BlockPos relativeOffset, int lanePrimary, int laneSecondary)
    {
        ConnectionData connection = getConnection(relativeOffset);
        connection.setLanePrimary(lanePrimary);
        connection.setLaneSecondary(laneSecondary);
        connection.setLaneGlow(LaneGlow.OFF);
    }

    public void setConnectionLaneGlow(BlockPos relativeOffset, int glowLevel)
    {
        ConnectionData connection = getConnection(relativeOffset);
        connection.setLaneGlow(glowLevel);
    }

    public void clearConnectionLaneColors(BlockPos relativeOffset)
    {
        // Leaves the entry and its chain type in place; ConnectionData.clearLaneColors also
        // switches glow off.
        ConnectionData connection = getConnectionOrNull(relativeOffset);
        if (connection != null)
        {
            connection.clearLaneColors();
        }
    }

    public void removeConnection(BlockPos relativeOffset)
    {
        connections.remove(ConnectionKeys.encode(relativeOffset));
    }

    /**
     * Only the chain type migrates; block-wide lane colours are not copied into links. Block
     * fields are not cleared afterwards, so repeat calls still run, but the vanilla check stops
     * them overwriting a link that already has its own type.
     */
    public void migrateLegacyToConnections(Iterable<BlockPos> relativeOffsets)
    {
        if (!hasLegacyBlockFields())
        {
            return;
        }

        boolean hasLegacyChain = !ChainTypes.isVanilla(chainType);
        for (BlockPos offset : relativeOffsets)
        {
            // getConnection creates entries, so every listed offset ends up in the map even when
            // nothing is copied, e.g. when only lane colours made the block count as legacy.
            ConnectionData connection = getConnection(offset);
            if (hasLegacyChain && ChainTypes.isVanilla(connection.getChainType()))
            {
                connection.setChainType(chainType);
            }
        }
    }

    public boolean hasLegacyBlockFields()
    {
        return !ChainTypes.isVanilla(chainType)
            || LaneColors.hasLaneColor(lanePrimary)
            || LaneColors.hasLaneColor(laneSecondary);
    }

    public void setChainType(String type)
    {
        this.chainType = type;
    }

    public String getChainType()
    {
        return chainType;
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
        // Either lane counts here, whereas ConnectionData.hasLaneColors looks only at the primary
        // lane.
        return LaneColors.hasLaneColor(lanePrimary) || LaneColors.hasLaneColor(laneSecondary);
    }

    public boolean hasLaneColorsForConnection(BlockPos relativeOffset)
    {
        ConnectionData connection = getConnectionOrNull(relativeOffset);
        return connection != null && connection.hasLaneColors();
    }

    public boolean hasLaneGlowForConnection(BlockPos relativeOffset)
    {
        ConnectionData connection = getConnectionOrNull(relativeOffset);
        return connection != null && connection.hasLaneGlow();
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
    }

    public ResourceLocation getChainTexture()
    {
        return ChainTypes.getTexture(chainType);
    }

    public ResourceLocation getChainTextureForConnection(BlockPos relativeOffset)
    {
        return ChainTypes.getTexture(getChainTypeForConnection(relativeOffset));
    }

    /**
     * Each value is written only when it differs from its default. A connection whose own tag is
     * empty is skipped, and "Connections" is left out entirely if no link wrote anything.
     */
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
        if (!connections.isEmpty())
        {
            CompoundTag connectionsTag = new CompoundTag();
            for (Map.Entry<String, ConnectionData> entry : connections.entrySet())
            {
                CompoundTag connectionTag = new CompoundTag();
                entry.getValue().save(connectionTag);
                if (!connectionTag.isEmpty())
                {
                    connectionsTag.put(entry.getKey(), connectionTag);
                }
            }
            if (!connectionsTag.isEmpty())
            {
                tag.put("Connections", connectionsTag);
            }
        }
    }

    public void load(CompoundTag tag)
    {
        // Every field falls back to its default when its key is absent, so load fully replaces
        // state rather than merging into it.
        chainType = tag.contains("ChainType") ? tag.getString("ChainType") : ChainTypes.VANILLA;
        lanePrimary = readLaneOrdinal(tag, "LanePrimary");
        laneSecondary = readLaneOrdinal(tag, "LaneSecondary");
        // Clearing first drops in-memory links that the incoming tag no longer lists.
        connections.clear();
        if (tag.contains("Connections"))
        {
            CompoundTag connectionsTag = tag.getCompound("Connections");
            for (String key : connectionsTag.getAllKeys())
            {
                ConnectionData connection = new ConnectionData();
                connection.load(connectionsTag.getCompound(key));
                connections.put(key, connection);
            }
        }
    }

    /**
     * An int tag is read directly; any other tag under the key is read with getByte, so a
     * byte-typed lane value loads as the same ordinal.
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

    /**
     * Deprecated alias that only delegates to save; loadNBT does the same for load.
     */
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
}
