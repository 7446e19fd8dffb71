/*
 * Maps a template type number from 1 to 9 to two things: a PuzzleTemplate subclass instance and an
 * ordered list of drawable resource IDs used as placeholder pictures. Both methods switch on the
 * same integer independently, so a caller usually asks each for the same type. Any type outside 1
 * to 9 gets null from createTemplate and an empty list from getPictureIds.
 */
package app.puzzle2;

import cn.lanlavo.international.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼图模板工厂函数
 */
public class PuzzleTemplateFactory {

    /**
     * Builds a new instance on every call, so callers never share one template object through this
     * factory.
     */
    public static PuzzleTemplate createTemplate(int templateType) {
        switch (templateType) {
            case 1:
                return new OnePuzzleTemplateProvider();

            case 2:
                return new TemplatePuzzleProvider();

            case 3:
                return new ThreeTemplateProvider();

            case 4:
                return new FourPuzzleTemplateProvider();

            case 5:
                return new FiveTemplateFactory();

            case 6:
                return new SixTemplateProvider();

            case 7:
                return new SevenTemplateProvider();

            case 8:
                return new EightTemplateFactory();

            case 9:
                return new NinePuzzleTemplateProvider();
        }
        // Reached for any type outside 1 to 9, including 0 and negatives, so callers must check
        // for null before calling getTemplate.
        return null;
    }

    /**
     * 提取模板占位图
     */
    public static List<Integer> getPictureIds(int templateType) {
        // A fresh list on each call; for an unknown type no case matches and this list is returned
        // empty rather than null.
        List<Integer> result = new ArrayList<>();
        // Types 1 to 5 and 8 add six IDs each, while types 6, 7 and 9 add five; the list keeps the
        // order in which IDs are added here.
        switch (templateType) {
            case 1:
                result.add(R.drawable.picture_img_one_one);
                result.add(R.drawable.picture_img_one_two);
                result.add(R.drawable.picture_img_one_twos);
                result.add(R.drawable.picture_img_one_three);
                result.add(R.drawable.picture_img_one_four);
                result.add(R.drawable.picture_img_one_nine);
                break;
            case 2:
                result.add(R.drawable.picture_img_two_one);
                result.add(R.drawable.picture_img_two_two);
                result.add(R.drawable.picture_img_two_three);
                result.add(R.drawable.picture_img_two_four);
                result.add(R.drawable.picture_img_two_five);
                result.add(R.drawable.picture_img_two_six);
                break;
            case 3:
                result.add(R.drawable.picture_img_three_one);
                result.add(R.drawable.picture_img_three_two);
                result.add(R.drawable.picture_img_three_three);
                result.add(R.drawable.picture_img_three_four);
                result.add(R.drawable.picture_img_three_five);
                result.add(R.drawable.picture_img_three_six);
                break;
            case 4:
                result.add(R.drawable.picture_img_four_one);
                result.add(R.drawable.picture_img_four_two);
                result.add(R.drawable.picture_img_four_three);
                result.add(R.drawable.picture_img_four_four);
                result.add(R.drawable.picture_img_four_five);
                result.add(R.drawable.picture_img_four_six);
                break;
            case 5:
                result.add(R.drawable.picture_img_five_one);
                result.add(R.drawable.picture_img_five_two);
                result.add(R.drawable.picture_img_five_three);
                result.add(R.drawable.picture_img_five_four);
                result.add(R.drawable.picture_img_five_five);
                result.add(R.drawable.picture_img_five_six);
                break;
            // Only five entries here, one fewer than types 1 to 5, so code indexing the result
            // must not assume a fixed size of six.
            case 6:
                result.add(R.drawable.picture_img_six_one);
                result.add(R.drawable.picture_img_six_two);
                result.add(R.drawable.picture_img_six_three);
                result.add(R.drawable.picture_img_six_four);
                result.add(R.drawable.picture_img_six_five);
                break;
            case 7:
                result.add(R.drawable.picture_img_seven_one);
                result.add(R.drawable.picture_img_seven_two);
                result.add(R.drawable.picture_img_seven_three);
                result.add(R.drawable.picture_img_seven_four);
                result.add(R.drawable.picture_img_seven_five);
                break;
            case 8:
                result.add(R.drawable.picture_img_eight_one);
                result.add(R.drawable.picture_img_eight_two);
                result.add(R.drawable.picture_img_eight_three);
                result.add(R.drawable.picture_img_eight_four);
                result.add(R.drawable.picture_img_eight_five);
                result.add(R.drawable.picture_img_eight_six);
                break;
            case 9:
                result.add(R.drawable.picture_img_nine_one);
                result.add(R.drawable.picture_img_nine_two);
                result.add(R.drawable.picture_img_nine_three);
                result.add(R.drawable.picture_img_nine_four);
                result.add(R.drawable.picture_img_nine_five);
                break;
        }
        // Example: getPictureIds(6) returns five IDs, and getPictureIds(10) returns an empty list.
        return result;
    }

}
