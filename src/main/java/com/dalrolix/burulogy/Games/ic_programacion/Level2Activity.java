package com.dalrolix.burulogy.Games.ic_programacion;

/**
 * Level 2: as Level3Activity, with the schedule in view, but only the questions with one right
 * answer (programme at an hour, hour of a programme, type of a programme, type at an hour).
 */
public class Level2Activity extends Level3Activity {

    @Override
    public void Pregunta5() {
        Pregunta3();
    }

    @Override
    public void Pregunta6() {
        Pregunta4();
    }
}
