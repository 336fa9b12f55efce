package com.example.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

import java.awt.Color;
import java.util.function.IntUnaryOperator;

/**
 * Colored text helpers for the sidebar: animated titles and boss lines.
 */
public class ColorUtils {
    /**
     * Milliseconds for one full turn of an animation at speed 1.
     */
    private static final double CYCLE_MILLIS = 2000.0;

    /**
     * Each character takes its color from a hue wheel, offset by its place in the text and turning
     * with the time, so successive frames move the rainbow along the text.
     */
    public static Component getAnimatedRainbowText(String text, long timeMillis, float speed, boolean bold) {
        double phase = timeMillis * (double) speed / CYCLE_MILLIS;
        return perCharacter(text, bold, index -> Color.HSBtoRGB((float) ((phase + index * 0.1) % 1.0), 0.8f, 1.0f));
    }

    /**
     * Each character is colored between fromRgb and toRgb by a factor that rises and falls along
     * the text and moves with the time.
     */
    public static Component getAnimatedGradientText(String text, int fromRgb, int toRgb, long timeMillis, float speed, boolean bold) {
        double phase = timeMillis * (double) speed / CYCLE_MILLIS;
        return perCharacter(text, bold, index -> {
            double factor = (Math.sin(2 * Math.PI * (phase + index * 0.1)) + 1) / 2;
            int rgb = 0;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int from = (fromRgb >> shift) & 0xFF;
                int to = (toRgb >> shift) & 0xFF;
                rgb |= (int) Math.round(from + (to - from) * factor) << shift;
            }
            return rgb;
        });
    }

    /**
     * A sidebar line such as "◈ Wither" in one color.
     */
    public static Component formatBossLine(String icon, String name, int rgb, boolean bold) {
        return Component.literal(icon + " " + name).withStyle(Style.EMPTY.withColor(TextColor.fromRgb(rgb)).withBold(bold));
    }

    private static Component perCharacter(String text, boolean bold, IntUnaryOperator rgbAt) {
        MutableComponent result = Component.literal("");
        for (int index = 0; index < text.length(); index++) {
            Style style = Style.EMPTY.withColor(TextColor.fromRgb(rgbAt.applyAsInt(index))).withBold(bold);
            result.append(Component.literal(String.valueOf(text.charAt(index))).withStyle(style));
        }
        return result;
    }
}
