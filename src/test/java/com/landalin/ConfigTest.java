/*
 * Checks the settings menu and its commands, the chat entry of a custom preview time, the saving
 * of settings across games, and the backup of an unreadable config file.
 */
package com.landalin;

import static com.landalin.Game.assertNotShown;
import static com.landalin.Game.assertShown;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigTest {
    @BeforeEach
    void clean() {
        Game.clean();
    }

    @Test
    void theMenuShowsItsButtonsAndTheirCommandsChangeTheSettings() {
        // The menu shows each button's command in parentheses. 61 is over the bound of 60 and is
        // rejected before 8 is accepted. After "preview off", the menu is printed again showing
        // DISABLED.
        String out = Game.play("/spb config", "/spb config preview off", "/spb config previewtime 61", "/spb config previewtime 8");
        assertShown(out, "Build Preview: ENABLED | [ Enable ] [ Disable ] (/spb config preview off)", "[3] (/spb config previewtime 3)",
                "[Input] (/spb config previewtime input) Current: 5s", "Build Mode:   DISABLED | [ Enable ] (/spb buildmode on) [ Disable ]",
                "Build Preview: DISABLED | [ Enable ] (/spb config preview on) [ Disable ]",
                "[error] Integer must not be more than 60, found 61", "Preview time set to 8 seconds", "Current: 8s");
    }

    @Test
    void aCustomPreviewTimeIsReadFromChatUntilValid() {
        // The first "12" is typed before the prompt and must be ignored. "abc" is not a number and
        // 61 is out of range, so only the later 12 is taken, and the "30" after it is ordinary
        // chat.
        String out = Game.play("12", "/spb config previewtime input", "abc", "61", "12", "30");
        assertShown(out, "Input custom view time in chat in seconds (0-60):", "Invalid number! Enter a number between 0 and 60.",
                "Invalid time! Enter a number between 0 and 60.", "Preview time set to 12 seconds!", "Current: 12s");
        assertNotShown(out, "set to 30");
        // Only the output before the prompt is checked, which shows the early 12 caused no error
        // and set nothing.
        assertNotShown(out.substring(0, out.indexOf("Input custom")), "Invalid", "set to 12");
    }

    @Test
    void previewBestTimesAndSignSuppressionAreKeptAcrossRestarts() throws Exception {
        // The first game records a best time. Between the games, the saved file is edited so that
        // sign suppression is off.
        BuildSessionTest.withBuildOne("/spb config preview off", "/spb one", "!use 0 -1 0 up", "!wait 2");
        Path config = Path.of("config", "spbtrainer.json");
        // The replace only works if the file holds exactly this spacing. Otherwise nothing changes
        // and the later assertNotShown fails.
        Files.writeString(config, Files.readString(config).replace("\"signTextSuppression\": true", "\"signTextSuppression\": false"));

        String out = Game.play("/spb config", "/spb time one", "!sign", "!wait 3");
        assertShown(out, "Build Preview: DISABLED", "Your best time for one is: ", "[screen] sign editor opened");
        assertNotShown(out, "[screen] closed");
    }

    @Test
    void anUnreadableConfigIsKeptBeforeASaveReplacesIt() throws Exception {
        // This JSON is cut off, so it cannot be read. The first save must copy it unchanged to the
        // .bak file.
        String unread = "{\"players\": {\"bestTimes\": {\"one\": 1234";
        Files.createDirectories(Path.of("config"));
        Files.writeString(Path.of("config", "spbtrainer.json"), unread);
        Game.play("/spb config preview off");
        assertEquals(unread, Files.readString(Path.of("config", "spbtrainer.json.bak")));
    }
}
