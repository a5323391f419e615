/*
 * Drives the mod end to end: each test runs the Knot launcher in a child JVM on the test's class
 * path, types console commands into it and asserts on the text printed back up to each "> "
 * prompt. Game owns that process and must be closed, as the try-with-resources blocks do, so the
 * process ends. Constructing a Game already reads the start-up output. Its helpers climb to level
 * 20 and join players until a wanted soul trait is drawn, keeping every drawn trait for counting.
 */
package vellevio;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Each test plays a fresh game, started the way the README starts it, and reads what the game shows. */
class SansTransformationTalismanTest {
    private static final String TALISMAN = "give sans-transformation-talisman:vellevio";

    private static class Game implements AutoCloseable {
        /**
         * Same java binary and class path as the test JVM; stderr is merged so its text also ends
         * up in what read returns.
         */
        private final Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.Knot").redirectErrorStream(true).start();
        private final Writer in = new OutputStreamWriter(process.getOutputStream(), UTF_8);
        private final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), UTF_8));
        /**
         * Every trait joinUntil draws, misses included; the tick test counts the Kindness ones.
         */
        private final List<String> traits = new ArrayList<>();
        /**
         * Initialisers run in declaration order, so process, in and out exist here; this read
         * takes everything up to the first prompt.
         */
        private final String start = read(new StringBuilder());

        Game() throws IOException {
        }

        /** Types the lines; returns what the game shows until it asks for the next line. */
        String send(String... lines) throws IOException {
            StringBuilder shown = new StringBuilder();
            for (String line : lines) {
                in.write(line + "\n");
                in.flush();
                // The next line is only typed once the previous reply reaches its prompt.
                read(shown);
            }
            return shown.toString();
        }

        private String read(StringBuilder shown) throws IOException {
            int from = shown.length();
            for (int c; (c = out.read()) >= 0; ) {
                int end = shown.append((char) c).length();
                // Stops at a space after a '>' that starts a line or this read, so "a > b"
                // mid-line does not stop it; at end of stream the whole buffer read so far is
                // returned.
                if (c == ' ' && shown.charAt(end - 2) == '>' && (end - 2 == from || shown.charAt(end - 3) == '\n')) break;
            }
            return shown.toString();
        }

        /**
         * Sends batches of 500 player kills until a reply contains "Level 19 ", which the failure
         * message equates with level 20; extra kills do no harm because the level caps at 20.
         */
        void toLevel20() throws IOException {
            for (int i = 0; i < 1000; i++) {
                if (send("kill player 500").contains("Level 19 ")) return;
            }
            throw new AssertionError("level 20 not reached");
        }

        /** New players join and use the talisman until one has the trait; returns its number. */
        int joinUntil(String trait) throws IOException {
            // Each try joins a new player, gives it a talisman and uses it; 150 misses fail the
            // test rather than loop forever.
            for (int i = 0; i < 150; i++) {
                String shown = send("join", TALISMAN, "use");
                traits.add(find(shown, "Soul Trait: (\\w+)"));
                if (traits.get(traits.size() - 1).equals(trait)) return Integer.parseInt(find(shown, "Player(\\d+) joined"));
            }
            throw new AssertionError(trait + " never drawn");
        }

        @Override
        public void close() {
            // Without this, each test would leave a game process running.
            process.destroy();
        }
    }

    /**
     * Fails with the whole output as message when nothing matches; callers' regexes need a capture
     * group 1.
     */
    private static String find(String shown, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(shown);
        assertTrue(matcher.find(), shown);
        return matcher.group(1);
    }

    private static int count(String shown, String part) {
        // Limit -1 keeps trailing empty pieces: "a X b X" split on "X" gives "a ", " b " and "",
        // so 3 - 1 = 2.
        return shown.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    void loadsTheModAndFillsTheFunctionalBlocksTab() throws IOException {
        try (Game game = new Game()) {
            assertTrue(game.start.contains("Initializing Sans Transformation Talisman Mod!"), game.start);
            assertTrue(game.start.contains("Sans Transformation Talisman initialized successfully!"), game.start);
            assertTrue(game.send("tab").contains("Functional Blocks: sans-transformation-talisman:vellevio "
                + "\"Sans Transformation Talisman [blue, bold]\" with glint, max stack 1"));
        }
    }

    @Test
    void transformsOnceUsingTheTalismanUpOutsideCreative() throws IOException {
        try (Game game = new Game()) {
            String shown = game.send(TALISMAN, "use", "hud");
            assertTrue(shown.contains("* You feel your sins crawling on your back...") && shown.contains("[chat] * You have become Sans. [aqua]"));
            assertTrue(List.of("Determination", "Justice", "Patience", "Bravery", "Integrity", "Kindness", "Perseverance")
                .contains(find(shown, "Soul Trait: (\\w+)")));
            assertTrue(shown.contains("* Level: 1 | HP: 1 | Dodge: Enabled") && shown.contains("[sound] entity.enderman.teleport"));
            // Hand now empty: the use outside creative consumed the talisman.
            assertTrue(shown.contains("health 1.0/1.0, attack 1.0, armor 0.0, food 20 (saturation 5.0), held empty"), shown);

            shown = game.send(TALISMAN, "use", "hud");
            assertTrue(shown.contains("[action bar] You are already Sans. There is no going back. [blue]"), shown);
            // A second use is refused and leaves the new talisman in hand.
            assertTrue(!shown.contains("Soul Trait") && shown.contains("held Sans Transformation Talisman [blue, bold] x1"));
            // A creative player transforms but keeps the talisman.
            shown = game.send("join", "creative", TALISMAN, "use", "hud");
            assertTrue(shown.contains("You have become Sans.") && shown.contains("held Sans Transformation Talisman [blue, bold] x1"));
        }
    }

    @Test
    void killsGiveExpAndLevelsOnlyWhenSans() throws IOException {
        try (Game game = new Game()) {
            assertFalse(game.send("kill hostile", "kill player").contains("EXP"));
            game.send(TALISMAN, "use");
            assertTrue(game.send("kill hostile").contains("[action bar] + 10 EXP [yellow]"));
            assertTrue(game.send("kill passive").contains("[action bar] + 5 EXP [yellow]"));
            // 10 + 5 + 50 = 65 EXP gives one level; each level adds 2 health, 0.5 attack and 0.5
            // armour to level 1's 1, 1 and 0.
            String shown = game.send("kill player", "hud");
            assertTrue(shown.contains("+ 50 EXP") && shown.contains("=== LEVEL UP ===") && shown.contains("* Level 1 "), shown);
            assertTrue(shown.contains("entity.player.levelup") && shown.contains("health 3.0/3.0, attack 1.5, armor 0.5"), shown);
        }
    }

    @Test
    void dodgeCommandTogglesAndSetsOnlyForSans() throws IOException {
        try (Game game = new Game()) {
            assertTrue(game.send("/dodge").contains("* You are not Sans. [red]"));
            game.send(TALISMAN, "use");
            assertTrue(game.send("/dodge").contains("* Dodge system disabled. [red]"));
            assertTrue(game.send("/dodge").contains("* Dodge system enabled. [green]"));
            assertTrue(game.send("/dodge false").contains("* Dodge system disabled."));
            assertTrue(game.send("/dodge maybe").contains("Invalid boolean, expected true or false but found 'maybe'"));
        }
    }

    @Test
    void resetNeedsLevel20RaisesExpGainAndGivesAnAuFormOnTheFifth() throws IOException {
        try (Game game = new Game()) {
            assertTrue(game.send("/reset").contains("* You are not Sans."));
            game.send(TALISMAN, "use");
            // 35 EXP from a fresh start is not yet a level.
            assertFalse(game.send("kill passive 7").contains("LEVEL UP"));
            assertTrue(game.send("/reset").contains("* You must reach level 20 before you can reset."));
            game.toLevel20();
            // 100 more kills add no level: 1 + 19 * 2 = 39 health, 1 + 19 * 0.5 = 10.5 attack and
            // 19 * 0.5 = 9.5 armour, so 20 is the cap.
            String shown = game.send("kill player 100", "hud");
            assertTrue(!shown.contains("LEVEL UP") && shown.contains("health 39.0/39.0, attack 10.5, armor 9.5"), shown);

            shown = game.send("/reset", "hud");
            assertTrue(shown.contains("* Level reset to 1. Reset count: 1") && shown.contains("increased by 10%"), shown);
            assertTrue(shown.contains("health 1.0/1.0, attack 1.0, armor 0.0"), shown);
            // After a reset the same 7 kills count 6 EXP each, 42 in all, and now reach a level.
            shown = game.send("kill passive 7", "hud");
            assertTrue(shown.contains("LEVEL UP") && shown.contains("health 3.0/3.0, attack 1.5"), "5 EXP a kill counts 6 after a reset");
            for (int reset = 2; reset <= 5; reset++) {
                game.toLevel20();
                shown = game.send("/reset");
                // Only the fifth reset shows the AU transformation; shown keeps that reply for the
                // name check.
                assertEquals(reset == 5, shown.contains("=== AU TRANSFORMATION ==="), shown);
            }
            assertTrue(List.of("Bloodline", "Shatter", "Voidstep", "Soulburn", "Chrono").contains(find(shown, "become (\\w+) Sans!")));
        }
    }

    @Test
    void trueResetNeedsTenResetsAndGivesATrueAuForm() throws IOException {
        try (Game game = new Game()) {
            game.send(TALISMAN, "use");
            for (int reset = 1; reset <= 10; reset++) {
                assertTrue(game.send("/truereset").contains("* You need 10 regular resets before you can perform a True Reset."));
                game.toLevel20();
                game.send("/reset");
            }
            String shown = game.send("kill player", "/truereset", "hud");
            assertTrue(shown.contains("=== TRUE AU TRANSFORMATION ===") && shown.contains("True Reset count: 1"), shown);
            assertTrue(shown.contains("health 1.0/1.0, attack 1.0"), shown);
            assertTrue(List.of("Overcode", "Oblivion", "Genesis", "Deathcore", "Mythos").contains(find(shown, "become (\\w+) Sans!")));
            assertTrue(game.send("/reset").contains("must reach level 20"), "level back to 1");
        }
    }

    @Test
    void timelineResetNeedsTwentyTrueResetsAndGivesAFinalForm() throws IOException {
        try (Game game = new Game()) {
            game.send(TALISMAN, "use");
            for (int trueReset = 1; trueReset <= 20; trueReset++) {
                assertTrue(game.send("/timelinereset").contains("* You need 20 True Resets before you can perform a Timeline Reset."));
                for (int reset = 1; reset <= 10; reset++) {
                    game.toLevel20();
                    game.send("/reset");
                }
                assertTrue(game.send("/truereset").contains("True Reset count: " + trueReset));
            }
            String shown = game.send("/timelinereset");
            assertTrue(shown.contains("* Reality itself bends to your will..."), shown);
            assertTrue(List.of("Paradox", "Nexusflare", "Eclipse", "Apotheosis").contains(find(shown, "achieved (\\w+) Sans!")));
            assertTrue(game.send("/truereset").contains("You need 10 regular resets"), "resets back to 0");
        }
    }

    @Test
    void dodgeCancelsDamageWhileOnAndStaminaLasts() throws IOException {
        try (Game game = new Game()) {
            game.send(TALISMAN, "use");
            // Hits that bypass invulnerability, and hits with dodging off, are not dodged and
            // spend no stamina: the full 5 dodges remain afterwards.
            assertFalse(game.send("hurt 0 bypass 200").contains("DODGE"), "damage that bypasses invulnerability");
            assertFalse(game.send("/dodge false", "hurt 0 200").contains("DODGE"), "dodge off");
            assertTrue(game.send("hurt 0.5").contains("health 0.5"), "the damage lands");

            String shown = game.send("/dodge true", "hurt 0 200");
            // 100 stamina at 20 a dodge: 5 of the 200 zero-damage hits are dodged.
            assertEquals(5, count(shown, "[action bar] * DODGE! [aqua]"), "100 stamina, 20 a dodge");
            assertEquals(5, count(shown, "entity.enderman.teleport at 0.0 64.0 0.0, volume 0.5, pitch 1.5"));
            assertTrue(shown.contains("is pushed: velocity") && shown.contains("health 0.5"), shown);
            game.joinUntil("Bravery");
            // Unreduced, 0.75 then 0.25 would take all 1 health of the new Bravery player, so no
            // "died" shows the cut.
            assertFalse(game.send("/dodge false", "hurt 0.75", "hurt 0.25").contains("died"), "30% less damage at 0.25 of 1 health");
        }
    }

    @Test
    void ticksRestoreStaminaAndApplySoulTraits() throws IOException {
        try (Game game = new Game()) {
            // Player 1 stays an ordinary player, at 15 of 20 health.
            game.send("hurt 5");
            game.joinUntil("Kindness");
            assertEquals(5, count(game.send("hurt 0 200"), "DODGE!"));
            // Stamina refills 0.5 a tick: 39 ticks give 19.5, short of a 20-point dodge; one more
            // tick reaches 20.
            assertEquals(0, count(game.send("tick 39", "hurt 0 200"), "DODGE!"), "19.5 stamina");
            assertEquals(1, count(game.send("tick 1", "hurt 0 200"), "DODGE!"), "20 stamina");

            int determination = game.joinUntil("Determination");
            int perseverance = game.joinUntil("Perseverance");
            // food 10 goes to the Perseverance player, joined last; then the Determination player
            // is selected and takes 0.5.
            game.send("food 10", "player " + determination, "/dodge false", "hurt 0.5");
            // the time is 40: Determination heals at 200, Kindness at 400
            assertTrue(game.send("tick 160", "hud").contains("health 1.0/1.0"));
            // Each Kindness player adds 0.5 to player 1 by time 400: with 2 of them the text is 15
            // + 2 * 0.5f = 16.0, "health 16.0/20.0".
            long kindness = game.traits.stream().filter("Kindness"::equals).count();
            assertTrue(game.send("tick 200", "player 1", "hud").contains("health " + (15 + kindness * 0.5f) + "/20.0"));
            // From time 40 to 400 food went from 10 to 15.
            assertTrue(game.send("player " + perseverance, "hud").contains("food 15 ("));
            assertTrue(game.send("food 0", "tick 80", "hud").contains("food 0 ("), "no food added at 0");
        }
    }
}
