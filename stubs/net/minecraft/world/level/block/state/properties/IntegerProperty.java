// Stand-in for Minecraft's IntegerProperty, so that BV Skills runs without the game.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    private final int min;
    private final int max;

    IntegerProperty(String name, int min, int max) {
        super(name);
        this.min = min;
        this.max = max;
    }

    public int min() {
        return min;
    }

    @Override
    public boolean isValid(Integer value) {
        return value >= min && value <= max;
    }
}
