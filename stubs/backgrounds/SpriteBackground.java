// Stands in for the engine: a background showing a sprite, updated with the scene.
package backgrounds;

import sprite.Sprite;

public class SpriteBackground extends Background {

	private final Sprite sprite;

	public SpriteBackground(Sprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public void update(float delta) {
		sprite.update(delta);
	}
}
