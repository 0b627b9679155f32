package com.dalrolix.burulogy.Games.ic_laberinto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class Ic_laberintoTest {

    /** Frames wait for the clock, so the games' timers run only while Play.idle advances it. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Touches the middle of entry i of the drawn maze. */
    static void tap(Level3Activity.MazeView maze, int i) {
        float[] o = maze.geometry();
        float x = o[0] + (maze.entryPoints.get(i)[0] + 0.5f) * maze.cellSize, y = o[1] + 0.5f * maze.cellSize;
        maze.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** A wrong entry is a miss, the entry that reaches the goal a hit; Salir returns both. */
    @Test
    public void level3JudgesTheTouchedEntriesAndReturnsTheScore() {
        Level3Activity level = Play.level(ic_laberinto.class, "Nivel 3", Level3Activity.class);
        Play.idle(20);
        Level3Activity.MazeView maze = level.mazeView;
        assertTrue(maze.getWidth() > 0);
        tap(maze, maze.correctEntry == 0 ? 1 : 0);
        tap(maze, maze.correctEntry);
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    /** Of the four entries of each new maze, only the correct one has a way to the goal. */
    @Test
    public void level3MazesHaveOneWayIn() {
        Level3Activity level = Play.level(ic_laberinto.class, "Nivel 3", Level3Activity.class);
        Level3Activity.MazeView maze = level.mazeView;
        for (int n = 0; n < 20; n++) {
            maze.generateNewMaze();
            for (int i = 0; i < 4; i++) {
                assertEquals(i == maze.correctEntry, maze.findPathToGoal(maze.entryPoints.get(i)[0], 0) != null);
            }
        }
    }
}
