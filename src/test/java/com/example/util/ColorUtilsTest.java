/*
 * Checks the coloured-text helpers by reading the style of each character part. The rainbow and
 * gradient helpers must keep the text, give each character its own coloured part, and shift
 * colours as time advances. The boss line must come out as a single styled component.
 */
package com.example.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ColorUtilsTest {
    /**
     * The animated helpers append each character as a child of an empty root, so child `index` is
     * character `index`.
     */
    private static int color(Component text, int index) {
        return text.getSiblings().get(index).getStyle().color().value();
    }

    @Test
    void rainbowKeepsTheTextColoursEachCharacterAndTurnsWithTime() {
        Component frame = ColorUtils.getAnimatedRainbowText("HARDCORE", 0L, 1.5f, true);
        assertEquals("HARDCORE", frame.getString());
        assertEquals(8, frame.getSiblings().size());
        frame.getSiblings().forEach(part -> assertEquals(Boolean.TRUE, part.getStyle().bold()));
        // Adjacent letters sit a tenth of a turn apart on the hue wheel, so their colours differ.
        assertNotEquals(color(frame, 0), color(frame, 1));
        Component later = ColorUtils.getAnimatedRainbowText("HARDCORE", 500L, 1.5f, true);
        // 500 ms at speed 1.5 turns the wheel by 500 × 1.5 / 2000 = 0.375, so the first letter's
        // colour changes.
        assertNotEquals(color(frame, 0), color(later, 0));
        // With a large timestamp, 100 ms still moves the phase by 0.075 of a turn, so the colour
        // must change.
        long now = 1_700_000_000_000L;
        assertNotEquals(color(ColorUtils.getAnimatedRainbowText("HARDCORE", now, 1.5f, true), 0),
                color(ColorUtils.getAnimatedRainbowText("HARDCORE", now + 100, 1.5f, true), 0));
    }

    @Test
    void gradientColoursLieBetweenTheEndsAndMove() {
        int from = 0xF1C40F;
        int to = 0x2ECC71;
        Component frame = ColorUtils.getAnimatedGradientText("HARDCORE [COMPLETED]", from, to, 0L, 1.2f, false);
        assertEquals("HARDCORE [COMPLETED]", frame.getString());
        // The blend factor stays between 0 and 1, so every channel of every part must lie between
        // the two end colours.
        for (int index = 0; index < 20; index++) {
            int rgb = color(frame, index);
            assertEquals(Boolean.FALSE, frame.getSiblings().get(index).getStyle().bold());
            for (int shift = 16; shift >= 0; shift -= 8) {
                int channel = (rgb >> shift) & 0xFF;
                assertTrue(channel >= Math.min((from >> shift) & 0xFF, (to >> shift) & 0xFF));
                assertTrue(channel <= Math.max((from >> shift) & 0xFF, (to >> shift) & 0xFF));
            }
        }
        Component later = ColorUtils.getAnimatedGradientText("HARDCORE [COMPLETED]", from, to, 400L, 1.2f, false);
        // At 0 ms the first letter's factor is (sin 0 + 1) / 2 = 0.5; at 400 ms the phase is 400 ×
        // 1.2 / 2000 = 0.24, which gives a factor of about 0.999, so the colour moves almost to
        // `to`.
        assertNotEquals(color(frame, 0), color(later, 0));
    }

    @Test
    void bossLineIsOneColouredPart() {
        Component line = ColorUtils.formatBossLine("◈", "Wither", 0xA29BFE, true);
        assertEquals("◈ Wither", line.getString());
        // Colour and bold sit on the line itself rather than on per-character parts.
        assertEquals(new Style(TextColor.fromRgb(0xA29BFE), true), line.getStyle());
    }
}
