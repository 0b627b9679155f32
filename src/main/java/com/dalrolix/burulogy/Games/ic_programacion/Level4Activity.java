package com.dalrolix.burulogy.Games.ic_programacion;

/**
 * Level 4: as Level5Activity, where the schedule is shown once and the player answers from memory,
 * but only the questions with one right answer (as in Level2Activity).
 */
public class Level4Activity extends Level5Activity {

    @Override
    public void Pregunta5() {
        Pregunta3();
    }

    @Override
    public void Pregunta6() {
        Pregunta4();
    }
}
