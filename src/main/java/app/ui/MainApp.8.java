package app.ui;

import app.race.TelemetryPacket;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.application.Application;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import telemetry.AppSettings;
import telemetry.RaceStore;
import telemetry4.Driver;
import telemetry8.Telemetry;

/**
 * JavaFX application class. primaryStage must already be set before any dialog here is opened,
 * because dialogs are placed relative to it.
 */
public class MainApp extends Application {
    private Stage primaryStage;

    private VBox opponentVBox;

    private TelemetryPacket session;
        
    /**
     * Writes the current minisector boundaries for the current track as one comma-separated line
     * of lap fractions under a '#' header. The file name is built as track dir + track name +
     * "_minisectors.track" with no separator inserted, so the directory string has to end with its
     * own separator.
     */
    private void writeMinisectorFile(ActionEvent event)
    {            
        try {
            String outFilename = Telemetry.getTrackDir() + Telemetry.getCurrentTrack().getName() 
                    + "_minisectors.track";
            
            // FileWriter replaces any existing file of this name and uses the platform default
            // charset.
            try(BufferedWriter minibw = new BufferedWriter(new FileWriter(outFilename))) {

                minibw.write("#\n" +
                "# This is a track sector file\n" +
                "# it defines minisectors starting from start of\n" +
                "# lap. The values are fractions of the lap,\n" +
                "# 25% of lap is 0.25\n" +
                "# Maximum number of allowed sectors is 21 \n" 
                );
                // Example: three minisectors at 0.25, 0.5 and 0.75 give "0.25,0.5,0.75". The line
                // has no trailing newline. With zero minisectors only the header is written.
                String ministrings = "";
                for(int j=0; j< RaceStore.getMinisectorCount() ; j++) {
                    // A comma goes before every value except the first, so there is never a
                    // leading or trailing comma.
                    if(j> 0)
                        ministrings+=",";
                    ministrings+=RaceStore.getMinisectorAt(j).getLapFraction();
                }
                minibw.write(ministrings);
                minibw.flush();
                
            }
        } catch (IOException ex) {
        }
    }
        
    /**
     * Writes a template player-name filter into the settings directory. This overwrites any filter
     * already saved there.
     */
    private void writeGlobalPlayerNameFilter(ActionEvent event) {
        try {
            String outputPlayerNameFile = Telemetry.settingsDir + "global_player_name_filter.txt";
            
            try (BufferedWriter playerNameBW = new BufferedWriter(
                    new FileWriter(outputPlayerNameFile))) {
                
                
                playerNameBW.write("# This is global filter\n" +
                "# Text below will be removed from all player names shown\n" +
                "# in the tool, provided by the game.\n" +
                "#\n" +
                "# E.g if player names are PS4_<player name>, \n" +
                "# setting the text \"xyz\" below to PS4_ will remove the PS4_ from all\n" +
                "# player names provided by the game.\n"
                );
                // Placeholder filter text that the header tells the user to replace.
                playerNameBW.write("xyz\n");
                playerNameBW.flush();
            }
        } catch (IOException ex) {
            // Failures are logged at SEVERE under the Telemetry logger. In debug mode the stack
            // trace is also printed to stdout.
            Logger.getLogger(Telemetry.class.getName()).log(Level.SEVERE, ex.toString(), ex);
            if (Telemetry.isDebugMode()) {
                ex.printStackTrace(System.out);
            }
        }
    }
    
    /**
     * Writes a sample race-number map into the settings directory, overwriting any existing file
     * of that name.
     */
    private void writeDriverRacenumberMap(ActionEvent event) {

            try {
                String outputDriverNumberFile = Telemetry.settingsDir + "driver_racenumber_map.csv";
                
                try (BufferedWriter driverNameBW = new BufferedWriter(
                      new FileWriter(outputDriverNumberFile))) {
                    
                    
                    // Column order here is rNum,name,TLA. This differs from driver_ids.csv, which
                    // uses id,TLA,name, so rows cannot be copied between the two files.
                    driverNameBW.write("# Copy these into a driver_racenumber_map.csv file,\n"
                            + "# and put that file to the settings directory \n"
                            + "# This will change the names and TLAs of the drivers based on race number.\n"
                            + "# If same recenumber is added twice, only the last will be used.\n"
                            + "# --------------------------\n"
                            + "rNum,name,TLA\n");
                    // One example row under race number 42.
                    driverNameBW.write("42,Douglas Adams from number-name map file,ADA\n");
                    driverNameBW.flush();
                }
            } catch (IOException ex) {
                if (Telemetry.isDebugMode()) {
                    ex.printStackTrace(System.out);
                }
            }
        }
        
    /**
     * Dumps every Driver constant as id,TLA,"name" in declaration order, overwriting any existing
     * file of that name.
     */
    private void writeDriverIdsCsv(ActionEvent event) {
            try {
                String outputDriverNumberFile = Telemetry.settingsDir + "driver_ids.csv";
                
                try (BufferedWriter driverNameBW = new BufferedWriter(
                      new FileWriter(outputDriverNumberFile))) {
                    
                    
                    driverNameBW.write("# Copy these into a driver_ids.csv file,\n"
                            + "# and put that file to the same directory with Telemetry.jar\n"
                            + "# This will change the TLAs and names of the drivers in the tool."
                            + "# These names are based on the F1 2019 game. \n"
                            + "# --------------------------\n"
                            + "id,TLA,\"name\"\n");
                    for(Driver d : Driver.values()) {
                        // Negative ids and id 666 are left out of the file.
                        if(d.getId() < 0 || d.getId() == 666)
                            continue;
                        
                        // Only id 0 gets the " from driver_ids.csv" suffix, so that driver's name
                        // shows whether the tool picked up this file.
                        if(d.getId() == 0) {
                            driverNameBW.write(d.getId() + "," + d.getShortCode() + ",\"" + d.getFullName() +" from driver_ids.csv\"\n");
                            
                        } else    
                            driverNameBW.write(d.getId() + "," + d.getShortCode() + ",\"" + d.getFullName() +"\"\n");
                    }
                    
                    driverNameBW.flush();
                }
            } catch (IOException ex) {
            }
        }
    
    /**
     * Builds the non-modal color and map settings dialog. Pickers and sliders write through their
     * handlers as they change; Save, Revert and Cancel sit in the bottom bar.
     */
    private void showColorSettingsDialog(ActionEvent event) {
        Stage colorstage = new Stage();
        
        BorderPane rootVB = new BorderPane();
        rootVB.getStyleClass().add("settingsdialogbase");
        GridPane colorGp = new GridPane();
        
        rootVB.setCenter(colorGp);
        
        // Grid rows: 0 is the title, 1 the presets, 2 a spacer. Three side-by-side groups then
        // start at row 3: map colors in columns 0-2, player/line/checkbox colors in columns 3-5,
        // sector colors in columns 6-7.
        int row = 0;
        int maxColumn = 0;
        Label colorLabel = new Label("Set the colors for the map and some UI elements\n ");
        colorGp.add(colorLabel,1,row,6,1); 
        
        row++;
        colorGp.add(new Label("Map preset colors"), 0, row,2,1);
        HBox presetBox = new HBox();
        Button grayscaleButton = new Button("GrayScale");
        grayscaleButton.setTooltip(new Tooltip("Use grayscale color for the map."));
        Button oldPresetButton = new Button("Old");
        oldPresetButton.setTooltip(new Tooltip("Use coloring model used in old versions."));
        Button v10ColorsButton = new Button("Version 10");
        v10ColorsButton.setTooltip(new Tooltip("Use new coloring scheme for version 10."));
        Button blueYellowButton = new Button("Blue/Yellow");
        grayscaleButton.setTooltip(new Tooltip("Use grayscale color for the map."));
        presetBox.getChildren().addAll(oldPresetButton, new Label(" "),
                v10ColorsButton,new Label(" "), grayscaleButton, new Label(" "), blueYellowButton);
        
        colorGp.add(presetBox,2,row,6,1); 
        
        
        row++;
        colorGp.add(new Label(" "),1,row,6,1);

        row++;
        colorGp.add(new Label("  Outer fill  "), 0, row);
        ColorPicker outerFillPicker = createColorPicker(AppSettings.getOuterFillColor(), "Set color for area outside of track in the map.");
        outerFillPicker.setOnAction((ActionEvent t) -> {
            pickOuterFillColor(outerFillPicker, t);
        });
        
        colorGp.add(outerFillPicker, 1, row);
        colorGp.add(new Label("   "),2,row);

        row++;
        colorGp.add(new Label("  Track color  "), 0, row);
        ColorPicker trackPicker = createColorPicker(AppSettings.getTrackColor(), "Set color for track in the map.");
        trackPicker.setOnAction((ActionEvent t) -> {
            pickTrackColor(trackPicker, t);
        });
        
        colorGp.add(trackPicker, 1, row);
        colorGp.add(new Label("   "),2,row);
        
        // The pitlane picker exists only in debug mode, and it pushes every left-hand row below it
        // down by one.
        if(Telemetry.isDebugMode()) {
            row++;
            colorGp.add(new Label("  Pitlane color  "), 0, row);
            ColorPicker pitlanePicker = createColorPicker(AppSettings.getPitlaneColor(), "Set color for pitlane track part in the map.");
            pitlanePicker.setOnAction((ActionEvent t) -> {
                pickPitlaneColor(pitlanePicker, t);
            });

            colorGp.add(pitlanePicker, 1, row);
            colorGp.add(new Label("   "),2,row);
        }
        
        row++;
        colorGp.add(new Label("  Inner fill  "), 0, row);
        ColorPicker innerFillPicker = createColorPicker(AppSettings.getInnerFillColor(), "Set color for area inside of track in the map.");
        innerFillPicker.setOnAction((ActionEvent t) -> {
            pickInnerFillColor(innerFillPicker, t);
        });
        colorGp.add(innerFillPicker, 1, row);
        colorGp.add(new Label("   "),2,row);

        row++;
        colorGp.add(new Label("  Inside fill  "), 0, row);
        ColorPicker insidePicker = createColorPicker(AppSettings.getInsideColor(), "Set color for area inside the inner boundary of track in the map.");
        insidePicker.setOnAction((ActionEvent t) -> {
            pickInsideColor(insidePicker, t);
        });
        colorGp.add(insidePicker, 1, row);
        colorGp.add(new Label("   "),2,row);
        
        row++;
        colorGp.add(new Label("  Border color  "), 0, row);
        ColorPicker borderPicker = createColorPicker(AppSettings.getBorderColor(), "Set color for border between areas.");
        borderPicker.setOnAction((ActionEvent t) -> {
            pickBorderColor(borderPicker, t);
        });
        colorGp.add(borderPicker, 1, row);
        colorGp.add(new Label("   "),2,row);
        
        row++;
        colorGp.add(new Label("  Ideal line color  "), 0, row);
        ColorPicker idealLinePicker = createColorPicker(AppSettings.getRacingLineColor(), "Set color for the ideal line in track map.");
        idealLinePicker.setOnAction((ActionEvent t) -> {
            pickIdealLineColor(idealLinePicker, t);
        });
        colorGp.add(idealLinePicker, 1, row);
        colorGp.add(new Label("   "),2,row);
        
        // Starts at 3 so the middle group lines up with the outer fill row.
        int trow = 3;
        
        colorGp.add(new Label("  Player color  "), 3, trow);
        ColorPicker playerPicker = createColorPicker(AppSettings.getPlayerColor(), "Set color for the player data, lines etc.");
        playerPicker.setOnAction((ActionEvent t) -> {
            pickPlayerColor(playerPicker, t);
        });
        colorGp.add(playerPicker, 4, trow);
        colorGp.add(new Label("   "),5,trow);
        trow++;
        
        colorGp.add(new Label("  BLUE line color  "), 3, trow);
        ColorPicker blueLinePicker = createColorPicker(AppSettings.getBlueLineColor(), "Set color for BLUE line.");
        blueLinePicker.setOnAction((ActionEvent t) -> {
            pickBlueLineColor(blueLinePicker, t);
        });
        colorGp.add(blueLinePicker, 4, trow);
        colorGp.add(new Label("   "),5,trow);
        trow++;
        
        colorGp.add(new Label("  RED line color  "), 3, trow);
        ColorPicker redLinePicker = createColorPicker(AppSettings.getRedLineColor(), "Set color for RED line.");
        redLinePicker.setOnAction((ActionEvent t) -> {
            pickRedLineColor(redLinePicker, t);
        });
        colorGp.add(redLinePicker, 4, trow);
        colorGp.add(new Label("   "),5,trow);
        trow++;
        
        colorGp.add(new Label("  Checkbox bacgkround "), 3, trow,2,1);
        trow++;
        colorGp.add(new Label("  Enabled color(*) "), 3, trow);
        ColorPicker enabledPicker = createColorPicker(AppSettings.getEnabledColor(), "Set color for, when item has been enabled.");
        enabledPicker.setOnAction((ActionEvent t) -> {
            pickEnabledColor(enabledPicker, t);
        });
        colorGp.add(enabledPicker, 4, trow);
        colorGp.add(new Label("   "),5,trow);
        trow++;
        
        colorGp.add(new Label("  Disabled color(*) "), 3, trow);
        ColorPicker disabledPicker = createColorPicker(AppSettings.getDisabledColor(), "Set color for, when a selection has been disabled.");
        disabledPicker.setOnAction((ActionEvent t) -> {
            pickDisabledColor(disabledPicker, t);
        });
        
        colorGp.add(disabledPicker, 4, trow);
        colorGp.add(new Label("   "),5,trow);

        // Despite its name, maxColumn holds the lowest row index used so far. Example: without
        // debug mode the left group ends at row 8 and trow stops at 8 on the disabled picker,
        // giving 8. With debug mode the left group ends at row 9.
        maxColumn = Math.max(row, trow);        
        // The sector group also starts level with row 3.
        trow = 3;
        
        colorGp.add(new Label("  Sector 1 color "), 6, trow);        
        ColorPicker sector1Picker = createColorPicker(AppSettings.getSector1Color(),
                "Set color for sectors 1,5,9,..."); 
        sector1Picker.setOnAction((ActionEvent t) -> {
            pickSector1Color(sector1Picker, t);
        });
        colorGp.add(sector1Picker, 7, trow);
        trow++;
        
        colorGp.add(new Label("  Sector 2 color "), 6, trow);        
        ColorPicker sector2Picker = createColorPicker(AppSettings.getSector2Color(),
                "Set color for sectors 2,6,10,..."); 
        sector2Picker.setOnAction((ActionEvent t) -> {
            pickSector2Color(sector2Picker, t);
        });
        colorGp.add(sector2Picker, 7, trow);
        trow++;
        
        colorGp.add(new Label("  Sector 3 color "), 6, trow);        
        ColorPicker sector3Picker = createColorPicker(AppSettings.getSector3Color(),
                "Set color for sectors 3,7,11,..."); 
        sector3Picker.setOnAction((ActionEvent t) -> {
            pickSector3Color(sector3Picker, t);
        });
        colorGp.add(sector3Picker, 7, trow);
        trow++;
        
        colorGp.add(new Label("  Sector 4 color "), 6, trow);        
        ColorPicker sector4Picker = createColorPicker(AppSettings.getSector4Color(),
                "Set color for sectors 4,8,12,..."); 
        sector4Picker.setOnAction((ActionEvent t) -> {
            pickSector4Color(sector4Picker, t);
        });
        colorGp.add(sector4Picker, 7, trow);
        trow++;
        
        // The sector group ends with trow at 7, so the result stays 8 (or 9 in debug mode).
        maxColumn = Math.max(trow, maxColumn);
        // Map settings start one row below the tallest group, e.g. at row 9, so they never overlap
        // a picker.
        row = maxColumn + 1;
        
        colorGp.add(new Label(" "), 1, row,6,1);
        row++;
        colorGp.add(new Label("     Map settings "), 0, row,6,1);
        row++;
        colorGp.add(new Label(" Border width "), 0, row);
        // Slider range 0 to 5, starting from the saved value. The listener applies every
        // intermediate value while dragging.
        Slider borderWidthSlider = new Slider(0,5,AppSettings.getMapBorderWidth());
        borderWidthSlider.valueProperty().addListener((ObservableValue<? extends Number> observable, Number oldValue, Number newValue) -> {
            setBorderWidth(borderWidthSlider, observable, oldValue, newValue);
        });
        colorGp.add(new Label(" Thin "), 1, row);
        colorGp.add(borderWidthSlider,2,row,5,1);
        
        colorGp.add(new Label(" Thick "), 7, row);
        
        row++;
        colorGp.add(new Label(" Racinglines' width "), 0, row);
        Slider racinglineWidthSlider = new Slider(0,20,AppSettings.getMapRacingLineWidth());
        racinglineWidthSlider.valueProperty().addListener((ObservableValue<? extends Number> observable, Number oldValue, Number newValue) -> {
            setRacingLineWidth(racinglineWidthSlider, observable, oldValue, newValue);
        });
        colorGp.add(new Label(" Thin "), 1, row);
        colorGp.add(racinglineWidthSlider,2,row,5,1);
        
        colorGp.add(new Label(" Thick "), 7, row);
        
        row++;
        colorGp.add(new Label(" Map details "), 0, row);
        // Range 1 to 150, starting from the saved skip steps. Low values mean high detail, as the
        // High/Low labels at either end show.
        Slider mapDetailSlider = new Slider(1,150,AppSettings.getMapSkipSteps());
        mapDetailSlider.setBlockIncrement(1);
        
        // A major tick of 1 with no minor ticks, plus snapping, limits the value to whole numbers.
        mapDetailSlider.setMajorTickUnit(1);
        mapDetailSlider.setMinorTickCount(0);
        mapDetailSlider.setSnapToTicks(true);
        mapDetailSlider.setMinWidth(150);
        mapDetailSlider.valueProperty().addListener((ObservableValue<? extends Number> observable, Number oldValue, Number newValue) -> {
            setMapDetails(mapDetailSlider, observable, oldValue, newValue);
        });
        colorGp.add(new Label(" High "), 1, row);
        colorGp.add(mapDetailSlider,2,row,5,1);
        colorGp.add(new Label(" Low "), 7, row);
        
        
        row++;
        colorGp.add(new Label("     Telemetry/Multilap pane settings "), 0, row);
        row++;
        colorGp.add(new Label(" Trace width "), 0, row);
        Slider traceWidthSlider = new Slider(0,5,AppSettings.getTelemetryGraphLineWidth());
        traceWidthSlider.valueProperty().addListener((ObservableValue<? extends Number> observable, Number oldValue, Number newValue) -> {
            setTraceWidth(traceWidthSlider, observable, oldValue, newValue);
        });
        colorGp.add(new Label(" Thin "), 1, row);
        colorGp.add(traceWidthSlider,2,row,5,1);
        colorGp.add(new Label(" Thick "), 7, row);
        
        row++;
        colorGp.add(new Label(" "), 1, row,6,1);
        
        // ui scheme selector        
        row++;
        VBox colorschemeVb = new VBox();    
        // The toggle group keeps exactly one scheme selected.
        ToggleGroup group = new ToggleGroup();
        HBox darklight = new HBox();
        
        // ui color scheme selectors
        RadioButton useDark = new RadioButton("Dark ");
        useDark.setToggleGroup(group);
        useDark.setOnAction((ActionEvent t) -> {
            selectDarkScheme(useDark, t);
        });
        RadioButton useLight = new RadioButton("Light ");
        useLight.setToggleGroup(group);
        useLight.setOnAction((ActionEvent t) -> {
            selectLightScheme(useLight, t);
        });
          
        // setSelected does not fire the radio button's action handler, so the initial selection
        // only reflects the saved setting and changes nothing.
        if(AppSettings.isUseAlternativeColors())
            useLight.setSelected(true);
        else
            useDark.setSelected(true);
        
        
        darklight.getChildren().addAll(new Label(" UI Colorscheme "), useDark, useLight);
        
        CheckBox telemetryWhiteBgCheck = new CheckBox("Telemetry: White background");
        telemetryWhiteBgCheck.setSelected(AppSettings.alternativeColorsInTelemetryPanel);
        telemetryWhiteBgCheck.setOnAction((ActionEvent t) -> {
            onWhiteBackgroundToggle(t);
        });
        
        colorschemeVb.getChildren().add(darklight);
        // The checkbox is always created but only shown in debug mode.
        if(Telemetry.isDebugMode())
            colorschemeVb.getChildren().add(telemetryWhiteBgCheck);
        
        colorGp.add(colorschemeVb, 1, row,7,1);
        
        // action for buttons
        grayscaleButton.setOnAction((ActionEvent t) -> {
            // Preset handlers are wired only here, after every picker and the border slider they
            // update have been created.
            applyGrayScalePreset(redLinePicker, blueLinePicker, outerFillPicker, innerFillPicker, insidePicker, trackPicker, idealLinePicker, borderPicker, borderWidthSlider, sector1Picker, sector2Picker, sector3Picker, sector4Picker, t);
        });
        
        oldPresetButton.setOnAction((ActionEvent t) -> {
         applyOldPreset(redLinePicker, blueLinePicker, outerFillPicker, innerFillPicker, insidePicker, trackPicker, idealLinePicker, borderPicker, borderWidthSlider, sector1Picker, sector2Picker, sector3Picker, sector4Picker, t);
        });  
        v10ColorsButton.setOnAction((ActionEvent t) -> {
            applyVersion10Preset(redLinePicker, blueLinePicker, outerFillPicker, innerFillPicker, insidePicker, trackPicker, idealLinePicker, borderPicker, borderWidthSlider, sector1Picker, sector2Picker, sector3Picker, sector4Picker, t);
        });
        blueYellowButton.setOnAction((ActionEvent t) -> {
            applyBlueYellowPreset(redLinePicker, blueLinePicker, outerFillPicker, innerFillPicker, insidePicker, trackPicker, idealLinePicker, borderPicker, borderWidthSlider, sector1Picker, sector2Picker, sector3Picker, sector4Picker, t);
        });
        
        // save/reverse buttons
        HBox savecBox = new HBox();
        savecBox.setAlignment(Pos.CENTER);
        savecBox.setPadding(new Insets(5,10,1,10));
        
        Button saveSettingsButton = new Button("Save");
        saveSettingsButton.setTooltip(new Tooltip("Save settings and the set colors. You need to reload the graphs to see the visuals"));
        // Saving does not redraw the graphs; the tooltip tells the user to reload them.
        saveSettingsButton.setOnAction((ActionEvent event1) -> {
            saveSettingsDialog(colorstage, event1);
        });
        
        Button revertToDefaultsButton = new Button("Revert to defaults");
        revertToDefaultsButton.setTooltip(new Tooltip("Reverts colors and settings to the default values"));
        
        // Reverting also resets the player, BLUE/RED line and disabled pickers, which are more
        // pickers than the presets receive.
        revertToDefaultsButton.setOnAction((ActionEvent t) -> {
            revertToDefaults(outerFillPicker, innerFillPicker,
                    insidePicker, trackPicker, 
                    idealLinePicker, borderPicker,borderWidthSlider,
                    playerPicker, blueLinePicker, redLinePicker, disabledPicker,
                    sector1Picker, sector2Picker, sector3Picker, sector4Picker ,t);
        });
        
        Button cancelSettingsButton = new Button("Cancel");
        cancelSettingsButton.setTooltip(new Tooltip("Don't save anything, just get me out of here!"));
        cancelSettingsButton.setOnAction((ActionEvent t) -> {
            cancelSettings(colorstage, t);
        });
        
        savecBox.getChildren().addAll(saveSettingsButton,revertToDefaultsButton, cancelSettingsButton);
        
        rootVB.setCenter(colorGp);
        
        rootVB.setBottom(savecBox);

        Scene settingDialogScene = new Scene(rootVB);
        colorstage.setScene(settingDialogScene);
        colorstage.setWidth(550);
        colorstage.setHeight(500);
        // Opens offset 100 right and 30 down from the main window.
        colorstage.setX(primaryStage.getX()+100);
        colorstage.setY(primaryStage.getY()+30);
        colorstage.show();
        // Stylesheets are per scene, so the new dialog scene does not inherit the main window's
        // styles and needs its own.
        applyStylesheets(settingDialogScene);
    }
}
