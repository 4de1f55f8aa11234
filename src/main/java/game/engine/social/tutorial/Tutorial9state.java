package game.engine.social.tutorial;

import android.content.Context;

/**
 * Tutorial state read by FacebookShare. The game has no tutorial, so IN_TUT stays false; the action
 * states (1 open, 2 started, 3 done) are only held in memory.
 */
public class Tutorial9state {

    public static boolean IN_TUT = false;

    public static EventManager eventManageer = new EventManager();

    public static class Action {
        public byte state = 1;
    }

    public static class EventManager {
        // FacebookShare uses index 1 (ACTION_SHARE).
        public Action[] actions = { new Action(), new Action() };

        public void startAction(Context context, byte action) {
            actions[action].state = 2;
        }

        public void completeAction(Context context, byte action) {
            actions[action].state = 3;
        }

        public void setActionState(Context context, byte action, byte state) {
            actions[action].state = state;
        }
    }
}
