import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DialogPagesTest {

    /** A blank line ends a dialog page: the page is padded to its three lines, and the next text starts a page. */
    @Test
    public void aBlankLineStartsANewPageOfThreeLines() {
        // "First page." ends at 11 and the blank line ends at 12 with width 0; "Second page." then
        // runs from 13 to 25.
        String text = "First page.\n\nSecond page.";
        // the wrapped lines as the font gives them: a count, then each line's end offset and width
        short[] lines = {3, 11, 60, 12, 0, 25, 70};

        short[] pages = new short[32];
        cGame.processPageBreaks(text, lines, pages, 3);
        assertEquals(4, pages[0]);
        // trim() is used because the page's end offset may or may not include the newline after
        // the text.
        assertEquals("First page.", text.substring(0, pages[1]).trim());
        assertEquals(0, pages[4]);
        assertEquals(0, pages[6]);
        assertEquals("Second page.", text.substring(pages[5], pages[7]));
    }
}
