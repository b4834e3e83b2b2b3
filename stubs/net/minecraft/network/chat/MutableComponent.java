// Stand-in for Minecraft's MutableComponent, so that BV Skills runs without the game.
package net.minecraft.network.chat;

public class MutableComponent extends Component {
    MutableComponent(String text) {
        super(text);
    }

    /** append */
    public MutableComponent m_130946_(String more) {
        text.append(more);
        return this;
    }
}
