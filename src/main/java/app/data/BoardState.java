/*
 * Holds the wheel's spin and highlight values as plain fields with getters and setters. A new
 * instance starts at rest: no rotation or speed, spinnable, wedge 0 selected, no target and a
 * blink alpha of 1. Nothing in this class advances the values, so other code must read and write
 * them.
 */
package app.data;

import java.util.ArrayList;

/**
 * Mutable saved state of the wheel; the fields hold no checks, so any range rules belong to
 * callers.
 */
public class BoardState {
    /**
     * The fields are protected, so subclasses and classes in app.data can change them without
     * going through the setters.
     */
    protected float rotation = 0;
    protected float arrowRotation = 0;
    protected float speed = 0;
    protected float progress = 0;
    protected boolean decelerating = false;
    protected boolean spinnable = true;
    protected int selectedWedgeIndex = 0;
    /**
     * Starts at -1, which is outside every list index, so no wedge is targeted at first.
     */
    protected int targetWedgeIndex = -1;
    protected float blinkingTime = 0;
    protected boolean pulseUp = false;
    protected float blinkingAlpha = 1;
    /**
     * The capacity of 24 only presizes the list, which starts empty.
     */
    protected ArrayList items = new ArrayList(24);

    public float getProgress() {
        return progress;
    }

    public float getArrowRotation() {
        return arrowRotation;
    }

    public float getBlinkingAlpha() {
        return blinkingAlpha;
    }

    public float getBlinkingTime() {
        return blinkingTime;
    }

    public float getRotation() {
        return rotation;
    }

    public int getSelectedWedgeIndex() {
        return selectedWedgeIndex;
    }

    public float getSpeed() {
        return speed;
    }

    public int getTargetWedgeIndex() {
        return targetWedgeIndex;
    }

    /**
     * Returns the list itself, so any change the caller makes is seen by this state.
     */
    public ArrayList getItems() {
        return items;
    }

    public boolean isPulseUp() {
        return pulseUp;
    }

    public boolean isSpinnable() {
        return spinnable;
    }

    public boolean isDecelerating() {
        return decelerating;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setArrowRotation(float arrowRotation) {
        this.arrowRotation = arrowRotation;
    }

    public void setBlinkingAlpha(float blinkingAlpha) {
        this.blinkingAlpha = blinkingAlpha;
    }

    public void setPulseUp(boolean pulseUp) {
        this.pulseUp = pulseUp;
    }

    public void setBlinkingTime(float blinkingTime) {
        this.blinkingTime = blinkingTime;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * The index is not checked against items, so a value beyond the list is stored as given.
     */
    public void setSelectedWedgeIndex(int selectedWedgeIndex) {
        this.selectedWedgeIndex = selectedWedgeIndex;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSpinnable(boolean spinnable) {
        this.spinnable = spinnable;
    }

    public void setDecelerating(boolean decelerating) {
        this.decelerating = decelerating;
    }

    public void setTargetWedgeIndex(int targetWedgeIndex) {
        this.targetWedgeIndex = targetWedgeIndex;
    }

    /**
     * Keeps the passed list rather than a copy, so the caller and this state share it afterwards.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

}
