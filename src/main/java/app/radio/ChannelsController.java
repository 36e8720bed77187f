package app.radio;

/** The controller of the Channels page. */
public class ChannelsController extends ListController {
}
