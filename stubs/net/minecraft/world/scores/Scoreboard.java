// Stand-in for the Minecraft server's class of this name (host code, left out of the mod jar).
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds objectives, slots and scores in plain maps and tells no player of changes, unlike the
 * game's server scoreboard.
 */
public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<DisplaySlot, Objective> displaySlots = new EnumMap<>(DisplaySlot.class);
    private final Map<Objective, Map<ScoreHolder, ScoreAccess>> scores = new LinkedHashMap<>();

    public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName,
            ObjectiveCriteria.RenderType renderType, boolean displayAutoUpdate, NumberFormat numberFormat) {
        // Criteria, render type and auto-update are ignored, and a reused name replaces the old
        // objective, where the game throws.
        Objective objective = new Objective(name, displayName, numberFormat);
        objectives.put(name, objective);
        return objective;
    }

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    /** Takes the objective, its scores and any slot that shows it out of the scoreboard. */
    public void removeObjective(Objective objective) {
        objectives.remove(objective.getName());
        scores.remove(objective);
        displaySlots.values().remove(objective);
    }

    public Objective getDisplayObjective(DisplaySlot slot) {
        return displaySlots.get(slot);
    }

    /** A null objective clears the slot. */
    public void setDisplayObjective(DisplaySlot slot, Objective objective) {
        if (objective == null) {
            displaySlots.remove(slot);
        } else {
            displaySlots.put(slot, objective);
        }
    }

    /** A new score starts at 0. */
    public ScoreAccess getOrCreatePlayerScore(ScoreHolder holder, Objective objective) {
        return scores.computeIfAbsent(objective, key -> new LinkedHashMap<>()).computeIfAbsent(holder, key -> new ScoreAccess());
    }

    public ReadOnlyScoreInfo getPlayerScoreInfo(ScoreHolder holder, Objective objective) {
        return listPlayerScores(objective).get(holder);
    }

    public void resetSinglePlayerScore(ScoreHolder holder, Objective objective) {
        Map<ScoreHolder, ScoreAccess> objectiveScores = scores.get(objective);
        if (objectiveScores != null) {
            objectiveScores.remove(holder);
        }
    }

    public Map<ScoreHolder, ScoreAccess> listPlayerScores(Objective objective) {
        return scores.getOrDefault(objective, Map.of());
    }
}
