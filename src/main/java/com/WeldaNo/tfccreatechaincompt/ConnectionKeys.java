package com.WeldaNo.tfccreatechaincompt;

import net.minecraft.core.BlockPos;

/**
 * String keys for chain links: one per offset for the per-link data, and one per link for telling
 * the two ends of the same span apart from other spans.
 */
public final class ConnectionKeys
{
    private ConnectionKeys()
    {
    }

    /**
     * "x,y,z" of the offset, for example "3,0,-4". It is also the saved key of the link's entry, so
     * it reads back the same after a reload.
     */
    public static String encode(BlockPos relativeOffset)
    {
        return relativeOffset.getX() + "," + relativeOffset.getY() + "," + relativeOffset.getZ();
    }

    /**
     * The two end positions, the smaller key first, so the span gives the same key from either
     * end.
     */
    public static String linkCanonicalKey(BlockPos origin, BlockPos relativeOffset)
    {
        String from = encode(origin);
        String to = encode(origin.offset(relativeOffset));
        return from.compareTo(to) <= 0 ? from + "|" + to : to + "|" + from;
    }
}
