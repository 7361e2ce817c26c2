/*
 * Converts between VideoEffect filter types and the integer index used to store a filter choice,
 * in both directions, with the same eight-entry order from healthy at 0 to whiten at 7.
 */
package com.zenroro.club.sv.beauty.filter;

import com.netease.vcloud.video.effect.VideoEffect;

public class FilterMapper {

    /**
     * Any type not listed, including null, falls through to 0, the same index as healthy.
     */
    public static int toIndex(VideoEffect.FilterType type) {
        if (type == VideoEffect.FilterType.healthy) {
            return 0;
        } else if (type == VideoEffect.FilterType.brooklyn) {
            return 1;
        } else if (type == VideoEffect.FilterType.nature) {
            return 2;
        } else if (type == VideoEffect.FilterType.clean) {
            return 3;
        } else if (type == VideoEffect.FilterType.pixar) {
            return 4;
        } else if (type == VideoEffect.FilterType.fairytale) {
            return 5;
        } else if (type == VideoEffect.FilterType.tender) {
            return 6;
        } else if (type == VideoEffect.FilterType.whiten) {
            return 7;
        }
        return 0;
    }

    /**
     * Out-of-range input maps to healthy, so -1 and 8 both return healthy, and a round trip
     * through toIndex gives 0.
     */
    public static VideoEffect.FilterType toFilterType(int index) {
        return index == 0 ? VideoEffect.FilterType.healthy :
                index == 1 ? VideoEffect.FilterType.brooklyn :
                index == 2 ? VideoEffect.FilterType.nature :
                index == 3 ? VideoEffect.FilterType.clean :
                index == 4 ? VideoEffect.FilterType.pixar :
                index == 5 ? VideoEffect.FilterType.fairytale :
                index == 6 ? VideoEffect.FilterType.tender :
                index == 7 ? VideoEffect.FilterType.whiten : VideoEffect.FilterType.healthy;
    }

}
