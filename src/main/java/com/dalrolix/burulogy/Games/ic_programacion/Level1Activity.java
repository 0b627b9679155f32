package com.dalrolix.burulogy.Games.ic_programacion;

/**
 * Level 1: the schedule of Level3Activity, which the player may look at while answering, with only
 * the two plainest questions: what airs at a given hour, and at what hour a programme airs.
 */
public class Level1Activity extends Level3Activity {

    @Override
    public void Pregunta3() {
        Pregunta1();
    }

    @Override
    public void Pregunta4() {
        Pregunta2();
    }

    @Override
    public void Pregunta5() {
        Pregunta1();
    }

    @Override
    public void Pregunta6() {
        Pregunta2();
    }
}
