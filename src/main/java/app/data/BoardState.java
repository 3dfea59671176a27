package app.data;

import java.util.ArrayList;

/**
 * Mutable view state for one board; the fields hold no checks, so any range rules belong to
 * callers.
 */
public class BoardState {
    protected float offsetX = 0;
    protected float offsetY = 0;
    protected float speed = 0;
    protected float progress = 0;
    protected boolean paused = false;
    protected boolean visible = true;
    protected int frameIndex = 0;
    /**
     * Starts at -1, which is outside every list index, so nothing is selected at first.
     */
    protected int selectedIndex = -1;
    protected float elapsed = 0;
    protected boolean finished = false;
    protected float scale = 1;
    /**
     * 24 is only the initial capacity; the list itself starts empty.
     */
    protected ArrayList items = new ArrayList(24);

    public float getProgress() {
        return progress;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getScale() {
        return scale;
    }

    public float getElapsed() {
        return elapsed;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the live list, so changes made by callers show up here.
     */
    public ArrayList getItems() {
        return items;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setElapsed(float elapsed) {
        this.elapsed = elapsed;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Keeps the given reference, and later edits to that list affect this state.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

}
