package app.radio;

/** The controller of the Recordings page. */
public class RecordingsController extends ListController {
}
