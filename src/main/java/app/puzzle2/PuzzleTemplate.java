/*
 * Abstract base whose subclasses return a TemplatePuzzleModel for a position.
 */
package app.puzzle2;

import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleModel;

public abstract class PuzzleTemplate {
    public abstract TemplatePuzzleModel getTemplate(int position);

}
