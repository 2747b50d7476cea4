/*
 * Provides a JavaFX label that counts down from a set number of seconds to zero. Its text is bound
 * to an integer property, and a Timeline animates that property. start shows the label and begins
 * a new run, stop hides it and halts the running timeline, and restart calls both in that order.
 */
package com.syvafen.lighty;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.control.Label;
import javafx.util.Duration;

public class FXTimer extends Label {

    /**
     * Countdown length in seconds. It is declared before timeSeconds so that the initial value of
     * 60 is already set when the property is created.
     */
    private int interval = 60;
    /**
     * The label's text follows this value through the binding, so the text is never set directly.
     */
    private final IntegerProperty timeSeconds = new SimpleIntegerProperty(interval);
    private Timeline timeline;

    public FXTimer() {
        // Binding instead of setText makes every change the Timeline interpolates appear in the
        // label at once.
        textProperty().bind(timeSeconds.asString());
    }

    /**
     * A new interval takes effect only at the next start; a countdown already running keeps its
     * old length.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    public void start() {
        setVisible(true);

        // Resetting the value first makes each run begin at the full interval, even if an earlier
        // run stopped midway.
        timeSeconds.set(interval);
        timeline = new Timeline();

        timeline.getKeyFrames().add(
                new KeyFrame(Duration.seconds(interval + 1), new KeyValue(timeSeconds, 0)));
        timeline.playFromStart();
    }

    public void restart() {
        // start builds a new Timeline each time, so the old one must be stopped first, or two
        // animations would drive the same property.
        stop();
        start();
    }

    public void stop() {
        setVisible(false);
        // The timeline is null until start has run once, so stop before the first start only hides
        // the label.
        if (timeline != null) {
            timeline.stop();
        }
    }
}
