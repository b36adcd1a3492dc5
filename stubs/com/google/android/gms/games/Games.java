// Stand-in for Play Games' Games entry point (obfuscated names): the API and scope tokens, the current
// player, achievement unlocks kept in memory, and the intents for the achievements and leaderboards screens.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Games {
    /** The Games API token. */
    public static final Object f = new Object();
    /** The Games scope token. */
    public static final Object d = new Object();

    public static final class Players {
        public static Player getCurrentPlayer(GoogleApiClient client) {
            if (!client.isConnected()) {
                return null;
            }
            return () -> "Player";
        }
    }

    public static final class Achievements {
        private static final Set<String> unlockedIds = new LinkedHashSet<>();

        /** Unlocks an achievement when the client is connected. */
        public static void a(GoogleApiClient client, String achievementId) {
            if (client.isConnected()) {
                unlockedIds.add(achievementId);
                Log.i("Games", "achievement unlocked: " + achievementId);
            }
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }

        /** The ids unlocked so far, for tests. */
        public static Set<String> unlocked() {
            return Collections.unmodifiableSet(unlockedIds);
        }
    }

    public static final class Leaderboards {
        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
        }
    }
}
