// Stand-in for Minecraft's ScoreboardPlayerScore.
package net.minecraft;

public class class_267 {
    private int score;

    /**
     * Only stores the value; Minecraft's version also tells the scoreboard about a change.
     */
    public void method_1128(int score) {
        this.score = score;
    }

    public int method_1126() {
        return score;
    }
}
