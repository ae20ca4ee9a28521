/*
 * Each test builds a fresh window by calling start on a new Stage, takes the menu bar and the
 * centre VBox out of the BorderPane root, and finds controls by their child index in that VBox.
 * Setup and every test body run through onFx, which queues the work on the FX thread, blocks the
 * test thread until it ends and rethrows any failure. Added tasks are read back as HBox rows from
 * the ListView items and checked by child position: checkbox, text, priority, deadline.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the window that ToDo.start builds, on the FX thread of a headless (Monocle) toolkit. */
class ToDoTest {
    /**
     * These fields are set inside open on the FX thread and read later by test bodies, so each
     * test works on new instances.
     */
    private Stage stage;
    private MenuBar menuBar;
    private VBox vb;

    /**
     * This works like Runnable but may throw checked exceptions, so casts and assertions can run
     * inside the lambda.
     */
    interface FxBody {
        void run() throws Exception;
    }

    @BeforeAll
    static void startToolkit() {
        // Platform.startup may be called only once per JVM, so it is in BeforeAll, and the empty
        // runnable means there is no extra startup work.
        Platform.startup(() -> {});
    }

    /**
     * Any Throwable, including an AssertionError, is caught into the future instead of being lost
     * on the FX thread. ExecutionException is unwrapped so JUnit reports the original failure. A
     * hung body ends in a TimeoutException after 10 seconds.
     */
    static void onFx(FxBody body) throws Throwable {
        CompletableFuture<Void> done = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                body.run();
                done.complete(null);
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        try {
            done.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }

    @BeforeEach
    void open() throws Throwable {
        onFx(() -> {
            stage = new Stage();
            new ToDo().start(stage);
            BorderPane bp = (BorderPane) stage.getScene().getRoot();
            menuBar = (MenuBar) bp.getTop();
            vb = (VBox) bp.getCenter();
        });
    }

    /**
     * These accessors rely on the VBox child order: input 0, date 1, add 2, list 3, delete 4.
     * Reordering the layout breaks every test with a ClassCastException.
     */
    private TextField input() { return (TextField) vb.getChildren().get(0); }
    private DatePicker date() { return (DatePicker) vb.getChildren().get(1); }
    private Button addButton() { return (Button) vb.getChildren().get(2); }
    @SuppressWarnings("unchecked")
    private List<HBox> rows() { return ((ListView<HBox>) vb.getChildren().get(3)).getItems(); }
    private Button deleteButton() { return (Button) vb.getChildren().get(4); }

    /**
     * This fires every item whose text matches exactly. If nothing matches, it silently does
     * nothing, so a typo only shows up as a later assertion failure.
     */
    private void choose(int menu, String text) {
        for (MenuItem item : menuBar.getMenus().get(menu).getItems()) {
            if (item.getText().equals(text)) item.fire();
        }
    }

    /**
     * It returns the last row, which assumes the add button appends. If the add is ignored, it
     * returns the previous last row, or throws if the list is empty.
     */
    private HBox add(String text, LocalDate deadline) {
        input().setText(text);
        date().setValue(deadline);
        addButton().fire();
        return rows().get(rows().size() - 1);
    }

    /**
     * Child i is cast to Label, so index 0, the checkbox, is not valid here.
     */
    private static String text(HBox row, int i) { return ((Label) row.getChildren().get(i)).getText(); }
    private static String style(HBox row, int i) { return row.getChildren().get(i).getStyle(); }

    @Test
    void startShowsTheWindow() throws Throwable {
        onFx(() -> {
            assertEquals("To-Doリスト", stage.getTitle());
            assertEquals("背景色", menuBar.getMenus().get(0).getText());
            assertEquals("優先度", menuBar.getMenus().get(1).getText());
            assertEquals("追加", addButton().getText());
            assertEquals("削除", deleteButton().getText());
            for (Button b : List.of(addButton(), deleteButton())) {
                assertFalse(((ImageView) b.getGraphic()).getImage().isError());
            }
            assertTrue(rows().isEmpty());
        });
    }

    @Test
    void addMakesARowAndClearsTheInput() throws Throwable {
        onFx(() -> {
            HBox row = add("buy milk", LocalDate.of(2027, 1, 2));
            assertInstanceOf(CheckBox.class, row.getChildren().get(0));
            assertEquals("buy milk", text(row, 1));
            assertEquals("優先度: 中", text(row, 2));
            assertEquals("-fx-text-fill: green;", style(row, 2));
            assertEquals("締め切り: 2027-01-02", text(row, 3));
            assertEquals("", input().getText());
            assertNull(date().getValue());

            // Two rows now exist, and the empty-text add below must not make a third, so the count
            // stays 2.
            assertEquals("締め切り: 未設定", text(add("call mum", null), 3));
            add("", null);
            assertEquals(2, rows().size());
        });
    }

    @Test
    void priorityMenuSetsTheNextTasks() throws Throwable {
        onFx(() -> {
            // The chosen priority sticks for later adds until it is changed.
            choose(1, "高");
            HBox high = add("a", null);
            assertEquals("優先度: 高", text(high, 2));
            assertEquals("-fx-text-fill: red;", style(high, 2));
            choose(1, "低");
            HBox low = add("b", null);
            assertEquals("優先度: 低", text(low, 2));
            assertEquals("-fx-text-fill: blue;", style(low, 2));
        });
    }

    @Test
    void backgroundMenuColoursTheLayout() throws Throwable {
        onFx(() -> {
            choose(0, "青");
            assertEquals("-fx-background-color: lightblue;", vb.getStyle());
        });
    }

    @Test
    void deleteRemovesOnlyTickedTasks() throws Throwable {
        onFx(() -> {
            HBox first = add("first", null);
            HBox second = add("second", null);
            ((CheckBox) first.getChildren().get(0)).setSelected(true);
            deleteButton().fire();
            // Comparing with List.of(second) checks both the count and that the same HBox instance
            // remains.
            assertEquals(List.of(second), rows());
        });
    }
}
