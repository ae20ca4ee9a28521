/*
 * A JavaFX to-do list window. start builds a text field, a date picker, add and delete buttons, a
 * list view and a menu bar for background colour and priority. Each task is an HBox row kept in
 * the observable tasks list, so adding or removing rows updates the ListView directly. The menu
 * handler writes the shared priority field and restyles vb. The add handler reads priority and the
 * picker to build a row, and the delete handler removes rows whose leading checkbox is ticked.
 */
import java.time.LocalDate;

import javafx.application.Application;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class ToDo extends Application {
    private TextField taskInput; // タスクを追加するための入力フィールド
    /**
     * Rows are stored as UI nodes, not data objects, and each row's child at index 0 must stay the
     * CheckBox because DeleteButtonHandler casts it.
     */
    private ObservableList<HBox> tasks; // タスクのリストを管理するリスト
    private VBox vb; // メインレイアウト
    /**
     * Read only when a task is added, so changing it later leaves existing rows untouched; it must
     * equal one of the three menu labels for the add handler to colour the label.
     */
    private String priority = "中"; // 初期設定の優先度を「中」にする
    private DatePicker deadlinePicker; // 期限日を選択するためのDatePicker

    public void start(Stage stage) {
        // タスクの追加・削除に使用するUIコンポーネントの初期化
        tasks = FXCollections.observableArrayList();
        deadlinePicker = new DatePicker();
        deadlinePicker.setPromptText("締め切り日"); 

        // Backed by tasks itself, so tasks.add and tasks.removeIf show up without any manual
        // refresh.
        ListView<HBox> view = new ListView<>(tasks);
        view.setPrefHeight(200);

        taskInput = new TextField();
        taskInput.setPromptText("追加するタスクを入力してください"); 

        // 追加ボタンと削除ボタン
        Button addButton = new Button("追加");
        Button deleteButton = new Button("削除");

        // 追加ボタンにアイコンを追加
        ImageView iconView = new ImageView(new Image("pen.png")); 
        iconView.setFitWidth(28);
        iconView.setFitHeight(25);
        addButton.setGraphic(iconView);

        // 追加ボタンのアクションを定義
        addButton.setOnAction(new AddButtonHandler()); // inner classでアクションを定義

        // 削除ボタンにアイコンを追加
        ImageView trashIcon = new ImageView(new Image("trash.png")); 
        trashIcon.setFitWidth(28);
        trashIcon.setFitHeight(25);
        deleteButton.setGraphic(trashIcon);

        // 削除ボタンのアクションを定義
        deleteButton.setOnAction(new DeleteButtonHandler());

        // メニューバーを作成
        MenuBar menuBar = new MenuBar();
        // The null radii and insets give a plain rectangular fill over the whole bar.
        menuBar.setBackground(new Background(new BackgroundFill(Color.LIGHTGRAY, null, null)));

        // 背景色メニュー
        Menu backgroundMenu = new Menu("背景色");
        Menu priorityMenu = new Menu("優先度");

        // 背景色選択メニュー項目
        RadioMenuItem whiteMenuItem = new RadioMenuItem("白");
        RadioMenuItem lightBlueMenuItem = new RadioMenuItem("青");
        RadioMenuItem lightGreenMenuItem = new RadioMenuItem("緑");
        RadioMenuItem lightYellowMenuItem = new RadioMenuItem("黄色");

        // メニュー項目の識別子を設定
        whiteMenuItem.setId("white");
        lightBlueMenuItem.setId("lightblue");
        lightGreenMenuItem.setId("lightgreen");
        lightYellowMenuItem.setId("lightyellow");

        // 背景色メニュー項目のラジオボタンをグループ化
        ToggleGroup backgroundToggleGroup = new ToggleGroup();
        whiteMenuItem.setToggleGroup(backgroundToggleGroup);
        lightBlueMenuItem.setToggleGroup(backgroundToggleGroup);
        lightGreenMenuItem.setToggleGroup(backgroundToggleGroup);
        lightYellowMenuItem.setToggleGroup(backgroundToggleGroup);
        // setSelected fires no ActionEvent, so vb gets no background style until a colour item is
        // actually clicked.
        whiteMenuItem.setSelected(true); // デフォルトで白を選択

        // 優先度メニュー
        RadioMenuItem highPriorityMenuItem = new RadioMenuItem("高");
        RadioMenuItem mediumPriorityMenuItem = new RadioMenuItem("中");
        RadioMenuItem lowPriorityMenuItem = new RadioMenuItem("低");

        // メニュー項目の識別子を設定
        highPriorityMenuItem.setId("high");
        mediumPriorityMenuItem.setId("medium");
        lowPriorityMenuItem.setId("low");

        // 優先度メニュー項目のラジオボタンをグループ化
        ToggleGroup priorityToggleGroup = new ToggleGroup();
        highPriorityMenuItem.setToggleGroup(priorityToggleGroup);
        mediumPriorityMenuItem.setToggleGroup(priorityToggleGroup);
        lowPriorityMenuItem.setToggleGroup(priorityToggleGroup);
        // Matches the initial value of priority, so the checked item and the field agree at
        // startup.
        mediumPriorityMenuItem.setSelected(true); // デフォルトで中を選択

        // メニューに項目を追加
        backgroundMenu.getItems().addAll(whiteMenuItem, lightBlueMenuItem, lightGreenMenuItem, lightYellowMenuItem);
        priorityMenu.getItems().addAll(highPriorityMenuItem, mediumPriorityMenuItem, lowPriorityMenuItem);
        menuBar.getMenus().addAll(backgroundMenu, priorityMenu);

        // メニューアクションを定義 (inner class)
        backgroundMenu.addEventHandler(ActionEvent.ANY, new MenuEventHandler());
        priorityMenu.addEventHandler(ActionEvent.ANY, new MenuEventHandler());

        // レイアウトの設定
        vb = new VBox(10, taskInput, deadlinePicker, addButton, view, deleteButton);
        BorderPane bp = new BorderPane();
        bp.setTop(menuBar);
        bp.setCenter(vb);

        vb.setPadding(new Insets(10));
        vb.setSpacing(10);

        // シーンを設定して表示
        stage.setScene(new Scene(bp, 300, 400));
        stage.setTitle("To-Doリスト");
        stage.show();
    }

    // メニューアクションを定義するハンドラー (inner class)
    private class MenuEventHandler implements EventHandler<ActionEvent> {
        @Override
        public void handle(ActionEvent event) {
            // The cast relies on both menus holding only RadioMenuItems; an id matching no branch
            // changes nothing.
            String id = ((RadioMenuItem) event.getTarget()).getId(); 

            // 背景色の変更
            if (id.equals("white")) {
                vb.setStyle("-fx-background-color: white;"); 
            } else if (id.equals("lightblue")) {
                vb.setStyle("-fx-background-color: lightblue;");
            } else if (id.equals("lightgreen")) {
                vb.setStyle("-fx-background-color: lightgreen;");
            } else if (id.equals("lightyellow")) {
                vb.setStyle("-fx-background-color: lightyellow;");
            }
            // 優先度の変更
            else if (id.equals("high")) {
                priority = "高"; 
            } else if (id.equals("medium")) {
                priority = "中"; 
            } else if (id.equals("low")) {
                priority = "低";
            }
        }
    }

    // 追加ボタンのアクションを定義するハンドラー (inner class)
    private class AddButtonHandler implements EventHandler<ActionEvent> {
        @Override
        public void handle(ActionEvent event) {
            String taskText = taskInput.getText();  // タスクの内容

            // 期限をDatePickerから取得
            LocalDate deadline = deadlinePicker.getValue();  // 選択された期限日を取得

            // Empty text adds nothing and leaves the picker value in place; whitespace-only text
            // is still accepted as a task.
            if (!taskText.isEmpty()) {
                // チェックボックスを作成
                CheckBox checkBox = new CheckBox();

                // 優先度を割り当て
                Label priorityLabel = new Label("優先度: " + priority); 

                // 優先度に応じて色を変更
                if (priority.equals("高")) {
                    priorityLabel.setStyle("-fx-text-fill: red;");  // 優先度が「高」の場合は赤
                } else if (priority.equals("中")) {
                    priorityLabel.setStyle("-fx-text-fill: green;");  // 優先度が「中」の場合は緑
                } else if (priority.equals("低")) {
                    priorityLabel.setStyle("-fx-text-fill: blue;");  // 優先度が「低」の場合は青
                }

                // 期限が設定されている場合は期限日、未設定の場合は「未設定」を表示
                String deadlineText = deadline != null ? "締め切り: " + deadline : "締め切り: 未設定";  // 期限日をフォーマット
                Label deadlineLabel = new Label(deadlineText);

                // タスクをHBoxに追加して表示
                HBox taskItem = new HBox(10, checkBox, new Label(taskText), priorityLabel, deadlineLabel);
                tasks.add(taskItem); 

                taskInput.clear(); // 入力フィールドをクリア
                // Cleared only after a successful add, so the next task starts with no deadline
                // unless one is picked again.
                deadlinePicker.setValue(null); // 期限の選択をクリア
            }
        }
    }

    // 削除ボタンのアクションを定義するハンドラー (inner class)
    private class DeleteButtonHandler implements EventHandler<ActionEvent> {
        @Override
        public void handle(ActionEvent event) {
            // チェックされたタスクのみ削除
            tasks.removeIf(task -> ((CheckBox) task.getChildren().get(0)).isSelected()); 
        }
    }

    public static void main(String[] args) {
        launch(args);
    }
}
