/*
 * Holds the state registry that BaseActivity reads when saving instance state.
 */
package unnamed;

public class StateController {

    public final StateRegistry registry = new StateRegistry();
}
