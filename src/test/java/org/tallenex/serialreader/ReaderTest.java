/*
 * Drives the reading activity over stored serials, covering paging, saved progress, completion
 * popups, reading stats, highlights, notes, word look-ups and reading settings. It also checks
 * TextPaginator and PageIndexFinder directly. openReader starts the activity for IssuesTest.BOOK
 * at an issue and waits until the loading bar is gone, then turnTo moves the pager and settles.
 * shownPage finds the fragment whose page argument equals the pager's current item. select drives
 * the page's own selection action-mode callback with a menu item id, so highlight, note and
 * look-up actions run as a menu pick would. Dialog buttons post their handling, so press idles the
 * main looper after each click.
 */
package org.tallenex.serialreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.Selection;
import android.text.TextPaint;
import android.view.ActionMode;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.reader.IssueRecord;
import app.reader.Highlight;
import app.reader.PageIndexFinder;
import app.reader.PopupDialog;
import app.reader.ReaderViewModel;
import app.reader.ReadingStat;
import app.reader.Note;
import app.reader.TextPaginator;

import com.commonsware.cwac.anddown.AndDown;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** J26 to J30: the reader, its progress and stats, highlights and notes, look-ups and settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h140dp") // Robolectric's legacy text layout gives a line per paragraph: a short screen pages it
public class ReaderTest {
    /** The reader as the home list opens today's issue. */
    private static ReadingRootActivity openReader(int issue) throws Exception {
        Intent intent = new Intent().putExtra("book_oid", IssuesTest.BOOK).putExtra("target_section", issue);
        ReadingRootActivity reader = Robolectric.buildActivity(ReadingRootActivity.class, intent).setup().get();
        paged(reader);
        return reader;
    }

    /** Waits for the issue to be paged anew. */
    private static void paged(ReadingRootActivity reader) throws Exception {
        // Paging runs asynchronously and the loading bar going GONE marks a fresh page set as
        // ready, so callers wait here after anything that repages.
        IssuesTest.settleUntil(() -> reader.findViewById(R.id.reading_loading_bar).getVisibility() == android.view.View.GONE);
    }

    private static void turnTo(ReadingRootActivity reader, int page) throws Exception {
        // Passing false skips smooth scrolling so the page changes at once. Settling then lets the
        // reader's page-change work run before progress or stats are read.
        reader.pager.setCurrentItem(page, false);
        AppHost.settle();
    }

    private static IssueRecord section(int issue) {
        // Sections are kept in a zero-based list while issues count from 1, so issue 2 is index 1.
        return IssuesTest.book().getSections().get(issue - 1);
    }

    private static ReadingStat todaysStat(int issue) {
        // Finds the stat row for this book and issue, and findFirst yields null when there is
        // none.
        return Realm.getDefaultInstance().where(ReadingStat.class).equalTo("bookID", IssuesTest.BOOK)
                .equalTo("sectionNumber", issue).findFirst();
    }

    /** The text view of the page shown. */
    private static NoScrollTextView shownPage(ReadingRootActivity reader) {
        for (Fragment fragment : reader.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped before their page argument is compared.
            if (fragment.getView() != null && fragment.getArguments().getInt("page") == reader.pager.getCurrentItem()) {
                return fragment.getView().findViewById(R.id.readingPageText);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Selects a word on the page shown and picks an item of the selection menu. */
    private static void select(ReadingRootActivity reader, String word, int item) {
        NoScrollTextView page = shownPage(reader);
        // indexOf takes the first occurrence, so the word has to be on the page shown. If it is
        // absent, start is -1.
        int start = page.getText().toString().indexOf(word);
        Selection.setSelection((Spannable) page.getText(), start, start + word.length());
        ActionMode.Callback menu = page.getCustomSelectionActionModeCallback();
        // Starting the mode lets the callback build its menu, so the item can then be looked up by
        // id and clicked directly.
        ActionMode mode = page.startActionMode(menu);
        menu.onActionItemClicked(mode, mode.getMenu().findItem(item));
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a dialog button; the dialog hands the press on through the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void issueIsPagedSavedReadToTheEndWithCongratsAndReopenedAtTheSavedPage() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a picture that does not decode shows nothing
        IssuesTest.storeSerial(2);
        ReadingRootActivity reader = openReader(2);
        // More than two pages are needed so that page index 1 is neither the first nor the last.
        int pages = reader.pager.getAdapter().getCount();
        assertTrue("pages: " + pages, pages > 2);
        assertTrue(shownPage(reader).getText().toString().startsWith("Mr. Fenner Is Not Expected"));

        turnTo(reader, 1);
        // Progress counts the pages seen, including the current one: on index 1 of N pages it is
        // 2/N, for example 2/6, about 0.333, with six pages.
        assertEquals(2f / pages, section(2).getPercentageCompleted(), 1e-6);
        android.view.View bar = reader.findViewById(androidx.appcompat.R.id.action_bar);
        int[] barAt = new int[2], pageAt = new int[2];
        bar.getLocationInWindow(barAt);
        shownPage(reader).getLocationInWindow(pageAt);
        // The page's y position in the window must be at or below the bar's bottom edge.
        assertTrue("the first line is below the bar", pageAt[1] >= barAt[1] + bar.getHeight());
        turnTo(reader, pages - 1);
        // The last page sets progress to exactly 1. It also brings up the issue_completed popup
        // with a decoded image and logs the issue_completed event.
        assertEquals(1f, section(2).getPercentageCompleted(), 0f);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PopupDialog && ((PopupDialog) d).mode.equals("issue_completed")
                && ((android.widget.ImageView) d.findViewById(R.id.popupImage)).getDrawable() != null));
        assertTrue(ShadowLog.getLogsForTag("EventReporter").stream().anyMatch(l -> l.msg.startsWith("issue_completed")));

        // The latest alert is captured before turning back; its positive button is pressed below
        // to read ahead.
        AlertDialog next = latestAlert();
        turnTo(reader, 1);
        // Turning back leaves progress at 1, while the saved page follows the page viewed last, so
        // a new reader opens at index 1.
        assertEquals("progress never goes back", 1f, section(2).getPercentageCompleted(), 0f);
        assertEquals(1, openReader(2).pager.getCurrentItem());

        press(next, AlertDialog.BUTTON_POSITIVE); // "Read ahead" issue 3
        AppHost.settle();
        // Reading ahead makes issue 3 current and starts a new reader aimed at section 3.
        assertEquals(3, IssuesTest.book().getCurrentSection());
        assertEquals(3, shadowOf(reader).getNextStartedActivity().getIntExtra("target_section", 0));
    }

    @Test
    public void pagesRejoinTheWholeTextAndTheSavedPageIsFoundAgain() throws Exception {
        IssuesTest.storeSerial(1);
        String html = new AndDown().markdownToHtml(section(1).getText(), 0, 0);
        TextPaint paint = new TextPaint();
        paint.setTextSize(16);
        // Issue 1's markdown is rendered to HTML and paged into a 200 by 80 box. With whitespace
        // ignored, the pages must rejoin to the full text.
        TextPaginator paginator = new TextPaginator(html, 200, 80, paint);
        assertTrue(paginator.pagesOfText.size() > 2);
        assertEquals(paginator.fullText.replaceAll("\\s", ""), paginator.pageText.replaceAll("\\s", ""));
        for (int i = 0; i < paginator.pagesOfText.size(); i++) {
            // Each page's start as a fraction of pageText is used as the saved position. For
            // example, a page starting at character 300 of 1200 gives 0.25, and the finder must
            // map it back to index i.
            float start = paginator.pageText.indexOf(paginator.pagesOfText.get(i)) / (float) paginator.pageText.length();
            ReaderViewModel saved = new ReaderViewModel(html, start, 200, 80, paint);
            // invokeSuspend is called with Unit to run the finder's body synchronously, outside
            // any coroutine.
            assertEquals(i, new PageIndexFinder(null, paginator, saved).invokeSuspend(kotlin.Unit.INSTANCE));
        }
    }

    @Test
    public void eachPagesSourceStartsWhereItsTextDoesAndAPageLowerThanALineStillTakesOne() throws Exception {
        StringBuilder marked = new StringBuilder();
        for (int n = 10; n < 40; n++) {
            // Thirty tagged paragraphs check that pageSources, the marked-up source of each page,
            // begins near where that page's plain text does.
            marked.append("<p><b>Part ").append(n).append("</b> of <i>the</i> story</p>");
        }
        String html = marked.toString();
        TextPaint paint = new TextPaint();
        paint.setTextSize(16);
        TextPaginator paginator = new TextPaginator(html, 200, 80, paint);
        assertTrue(paginator.pagesOfText.size() > 2);
        for (int i = 0; i < paginator.pagesOfText.size(); i++) {
            // The first 7 characters of a page read like "Part 10", so prefixing <p><b> locates
            // that paragraph in the HTML. The delta of 8 lets the source start up to eight
            // characters away.
            int pageStart = html.indexOf("<p><b>" + paginator.pagesOfText.get(i).substring(0, 7));
            assertEquals(pageStart, html.indexOf(paginator.pageSources.get(i).toString()), 8);
        }
        // A 5-pixel box is lower than one line. Paging runs on a worker with a 30-second cap, so a
        // paginator that never ends fails the get with a timeout instead of hanging the test.
        java.util.concurrent.FutureTask<TextPaginator> paging = new java.util.concurrent.FutureTask<>(() -> new TextPaginator(html, 200, 5, paint));
        Thread worker = new Thread(paging);
        worker.setDaemon(true); // a paginator that never ends is left behind
        worker.start();
        TextPaginator tiny = paging.get(30, java.util.concurrent.TimeUnit.SECONDS);
        // Even in the tiny box, all text must be kept and every page must hold some.
        assertEquals(paginator.pageText.replaceAll("\\s", ""), tiny.pageText.replaceAll("\\s", ""));
        assertTrue(tiny.pagesOfText.stream().noneMatch(String::isEmpty));
    }

    @Test
    public void aDaysReadingStatGrowsWithTheWordsReadAndMarksTheIssueFinished() throws Exception {
        IssuesTest.storeSerial(2);
        // With congrats popups off, reaching the end must show no PopupDialog, which the later
        // assertion checks.
        StartTest.prefs().edit().putBoolean("congrats_messages_enabled", false).commit();
        ReadingRootActivity reader = openReader(1);
        int pages = reader.pager.getAdapter().getCount();
        // Words are counted by splitting on single spaces, and the expected values below rest on
        // that count.
        int words = section(1).getText().split(" ").length;
        turnTo(reader, 1);
        // On page index 1, the words read are the share of pages seen, rounded. For example, 600
        // words over 6 pages gives 200.
        assertEquals(Math.round(words * 2f / pages), todaysStat(1).getWordsRead().intValue());
        assertFalse(todaysStat(1).getIssueFinished());
        turnTo(reader, pages - 1);
        // Returning to page 0 after the end keeps the full count, so words read never drops.
        turnTo(reader, 0);
        assertEquals(words, todaysStat(1).getWordsRead().intValue());
        assertTrue(todaysStat(1).getIssueFinished());
        assertTrue("needsSync", todaysStat(1).realmGet$needsSync());
        // The stat's date is today's UTC midnight as epoch seconds, stored as a string.
        assertEquals(String.valueOf(java.time.LocalDate.now(java.time.ZoneOffset.UTC).atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond()),
                todaysStat(1).getDate());
        assertFalse("congrats off", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PopupDialog));
        // Only one stat row exists, so page turns update that row rather than add new ones.
        assertEquals(1, Realm.getDefaultInstance().where(ReadingStat.class).findAll().size());
    }

    @Test
    public void selectedTextIsHighlightedOrNotedAndANoteIsEditedAndDeleted() throws Exception {
        IssuesTest.storeSerial(1);
        ReadingRootActivity reader = openReader(1);
        turnTo(reader, 1);
        // Menu item 11 stores a highlight, 12 opens the note dialog, and 13 and 14 are the
        // look-ups used in the next test.
        select(reader, "ledger", 11);
        AppHost.settle();
        Highlight highlight = Realm.getDefaultInstance().where(Highlight.class).findFirst();
        assertEquals("ledger", highlight.getText());
        // The highlight's range is an offset into the whole issue text rather than the page, so it
        // equals the word's first index in sectionFullText.
        assertEquals(ReadingRootActivity.ReadingFragment.sectionFullText.indexOf("ledger"), highlight.getRangeLocation());

        select(reader, "harbour", 12);
        AlertDialog ask = latestAlert();
        ((EditText) ask.findViewById(R.id.note_text_view)).setText("where she works");
        AppHost.settle();
        // Once settled, the note dialog has raised the soft keyboard.
        assertTrue(shadowOf((InputMethodManager) reader.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        press(ask, AlertDialog.BUTTON_POSITIVE);
        Note note = Realm.getDefaultInstance().where(Note.class).findFirst();
        assertEquals("harbour", note.getText());
        assertEquals("where she works", note.getNoteText());
        assertEquals(1, note.getSectionNumber());

        // Menu item 2 lists the notes. Picking row 0 and then the positive button leads to the
        // edit dialog, whose change is written to the same stored note.
        shadowOf(reader).clickMenuItem(2);
        ListView notes = latestAlert().getListView();
        notes.performItemClick(null, 0, 0);
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog edit = latestAlert();
        ((EditText) edit.findViewById(R.id.note_text_view)).setText("the quay office");
        press(edit, AlertDialog.BUTTON_POSITIVE);
        assertEquals("the quay office", note.getNoteText());

        shadowOf(reader).clickMenuItem(2);
        latestAlert().getListView().performItemClick(null, 0, 0);
        // Negative on the note's dialog leads to a second dialog whose positive button removes the
        // note, after which the issue is repaged.
        press(latestAlert(), AlertDialog.BUTTON_NEGATIVE);
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        paged(reader);
        // Deletion sets a flag on the stored note rather than removing its row.
        assertTrue(Realm.getDefaultInstance().where(Note.class).findFirst().getDeleted());
        turnTo(reader, 1);
        Spanned page = (Spanned) shownPage(reader).getText();
        // After repaging, only the highlight's background span remains, starting at the word on
        // the page.
        BackgroundColorSpan[] marks = page.getSpans(0, page.length(), BackgroundColorSpan.class);
        assertEquals("the highlight stays painted, the note is gone", 1, marks.length);
        assertEquals(page.toString().indexOf("ledger"), page.getSpanStart(marks[0]));
    }

    @Test
    public void aWordIsLookedUpInTheDictionaryAndOnWikipedia() throws Exception {
        IssuesTest.storeSerial(1);
        ReadingRootActivity reader = openReader(1);
        TextView panel = reader.findViewById(R.id.textDictionaryText);
        turnTo(reader, 1);
        select(reader, "ledger", 13);
        // Look-ups fill the panel asynchronously, so the test waits for the expected text before
        // asserting.
        IssuesTest.settleUntil(() -> panel.getText().toString().contains("noun"));
        assertTrue(panel.getText().toString(), panel.getText().toString().contains("noun - A book in which accounts"));
        select(reader, "ledger", 14);
        IssuesTest.settleUntil(() -> panel.getText().toString().contains("full article"));
        assertTrue(panel.getText().toString(), panel.getText().toString().contains("View full article"));
    }

    @Test
    public void readingSettingsChangeSizeMarginBackgroundAndFont() throws Exception {
        IssuesTest.storeSerial(1);
        ReadingRootActivity reader = openReader(1);
        reader.findViewById(R.id.readingFontLarger).performClick();
        reader.findViewById(R.id.readingMarginUp).performClick();
        reader.findViewById(R.id.readingBgBlack).performClick();
        // Size, margin and background changes repage the issue, so the test waits before reading
        // the page.
        paged(reader);
        // One larger step gives 18 and one margin step gives 85. Both are stored in preferences
        // and applied to the page's text size and left padding.
        assertEquals(18f, StartTest.prefs().getFloat("reading_font_size", 0), 0f);
        assertEquals(85, StartTest.prefs().getInt("user_margin", 0));
        assertEquals("black", StartTest.prefs().getString("reading_background_color", null));
        NoScrollTextView page = shownPage(reader);
        assertEquals(18f, page.getTextSize(), 0f);
        // The black background switches the page text to the white color.
        assertEquals(ContextCompat.getColor(reader, R.color.textWhite), page.getCurrentTextColor());
        assertEquals(85, page.getPaddingLeft());
        assertEquals(ContextCompat.getColor(reader, R.color.bgBlack), ((ColorDrawable) reader.rootFrame.getBackground()).getColor());

        FontSettingsActivity fonts = Robolectric.buildActivity(FontSettingsActivity.class).setup().get();
        ListView list = fonts.findViewById(R.id.fontSettingsFontList);
        // Picking row 1 stores that font's name, and the sample text then shows the chosen
        // typeface.
        list.getChildAt(1).performClick();
        assertEquals("Quicksand Bold", StartTest.prefs().getString("reading_font_name", null));
        assertEquals(fonts.readingTypeface, fonts.sampleText.getTypeface());
    }
}
