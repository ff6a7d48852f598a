/*
 * Runs a daemon thread that scans the open windows on the event thread every 50 ms and answers
 * each showing JDialog once. The answer is the next reply queued by answer(), or close() when the
 * queue is empty. Before answering, it adds the dialog's title and its label and text-field texts
 * to seen, so count() can check what appeared. The close, button, type and file replies locate
 * their components through find. Call answer() before the action that opens the dialogs, because
 * it clears both seen and the queue.
 */
package my.JALVATRA;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers the dialogs that the program opens during a test, as a user would, in the order they
 * come: each takes the next queued answer, or is closed when none is queued. Their texts are kept
 * in seen.
 */
final class Dialogs
{
    /**
     * Holds one entry per answered dialog: the title, then every label and text-component text in
     * depth-first order, joined by newlines; a reply that throws adds a note of its own.
     */
    static final List<String> seen = new CopyOnWriteArrayList<String>();
    /**
     * Replies in the order the dialogs are expected; each answered dialog takes one from the
     * front.
     */
    private static final Queue<Consumer<JDialog>> answers = new ConcurrentLinkedQueue<Consumer<JDialog>>();
    /**
     * Maps each window seen showing to whether it had already been seen on an earlier poll; weak
     * keys let disposed dialogs drop out.
     */
    private static final Map<Window, Boolean> answered = Collections.synchronizedMap(new WeakHashMap<Window, Boolean>());

    static
    {
        Thread poller = new Thread(() ->
        {
            while (true)
            {
                try
                {
                    Thread.sleep(50);
                    // invokeAndWait runs the scan on the event thread. That thread keeps pumping
                    // events while a modal dialog blocks a click, so a dialog opened from an
                    // event-thread call still gets answered.
                    SwingUtilities.invokeAndWait(Dialogs::answerShowing);
                }
                catch (Exception e)
                {
                    // A failed poll is only printed, and the loop goes on to the next one.
                    e.printStackTrace();
                }
            }
        });
        poller.setDaemon(true);
        poller.start();
    }

    @SafeVarargs
    static void answer(Consumer<JDialog>... replies)
    {
        // Because seen is cleared here, counts cover only the dialogs that come after this call; a
        // call with no replies makes every later dialog be closed.
        seen.clear();
        answers.clear();
        Collections.addAll(answers, replies);
    }

    static boolean allAnswered()
    {
        // True once every queued reply has been taken; it does not show that the dialogs have
        // closed.
        return answers.isEmpty();
    }

    static long count(String text)
    {
        // Counts entries, not occurrences: a dialog whose text holds the phrase twice counts once.
        return seen.stream().filter(s -> s.contains(text)).count();
    }

    private static void answerShowing()
    {
        // put returns the previous mapping: null on the first poll that sees a dialog, FALSE on
        // the second and TRUE after that. The condition therefore holds on exactly the second
        // poll.
        for (Window window : Window.getWindows())
        {
            // answered on the poll after the first sight, once the dialog's own shown event has run
            // (a JOptionPane clears its value then)
            if (window instanceof JDialog && window.isShowing() && answered.put(window, answered.containsKey(window)) == Boolean.FALSE)
            {
                seen.add(((JDialog) window).getTitle() + "\n" + String.join("\n", texts(window, new ArrayList<String>())));
                // An empty queue yields null, and the dialog is then closed instead.
                Consumer<JDialog> reply = answers.poll();
                try
                {
                    (reply == null ? Dialogs.close() : reply).accept((JDialog) window);
                }
                catch (RuntimeException e)
                {
                    // a reply that does not fit this dialog: the test fails on seen, not on a hang
                    seen.add("unanswerable: " + e);
                    close().accept((JDialog) window);
                }
            }
        }
    }

    private static List<String> texts(Component component, List<String> into)
    {
        if (component instanceof JLabel)
        {
            into.add(((JLabel) component).getText());
        }
        else if (component instanceof JTextComponent)
        {
            into.add(((JTextComponent) component).getText());
        }
        // Every Swing component is a Container, so labels and text components are also walked
        // into.
        if (component instanceof Container)
        {
            for (Component child : ((Container) component).getComponents())
            {
                texts(child, into);
            }
        }
        return into;
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> List<T> find(Component component, Class<T> type, List<T> into)
    {
        // Includes the starting component itself; results are in depth-first order, so get(0) is
        // the first match in that order.
        if (type.isInstance(component))
        {
            into.add((T) component);
        }
        if (component instanceof Container)
        {
            for (Component child : ((Container) component).getComponents())
            {
                find(child, type, into);
            }
        }
        return into;
    }

    /** Closes the dialog as its window's close box does. */
    static Consumer<JDialog> close()
    {
        return dialog ->
        {
            List<JOptionPane> panes = find(dialog, JOptionPane.class, new ArrayList<JOptionPane>());
            if (!panes.isEmpty())
            {
                // Setting the value of a JOptionPane shown by its show methods hides its dialog
                // and makes the call return CLOSED_OPTION; only the first pane found is set.
                panes.get(0).setValue(JOptionPane.CLOSED_OPTION);
            }
            for (JFileChooser chooser : find(dialog, JFileChooser.class, new ArrayList<JFileChooser>()))
            {
                // cancelSelection ends a chooser dialog just as its Cancel button would.
                chooser.cancelSelection();
            }
        };
    }

    static Consumer<JDialog> button(String label)
    {
        return dialog ->
        {
            for (AbstractButton button : find(dialog, AbstractButton.class, new ArrayList<AbstractButton>()))
            {
                // Matches the text exactly and case-sensitively, and clicks only the first match.
                if (label.equals(button.getText()))
                {
                    button.doClick();
                    return;
                }
            }
            throw new AssertionError("no button " + label + " in " + dialog.getTitle());
        };
    }

    /** Types the texts into the dialog's text fields in order, then presses OK. */
    static Consumer<JDialog> type(String... texts)
    {
        return dialog ->
        {
            List<JTextComponent> fields = find(dialog, JTextComponent.class, new ArrayList<JTextComponent>());
            for (int i = 0; i < texts.length; i++)
            {
                // Fields are filled in depth-first order. More texts than fields throws
                // IndexOutOfBoundsException, which answerShowing records as unanswerable.
                fields.get(i).setText(texts[i]);
            }
            button("OK").accept(dialog);
        };
    }

    static Consumer<JDialog> file(File file)
    {
        return dialog ->
        {
            // A dialog without a chooser throws IndexOutOfBoundsException here, which
            // answerShowing records as unanswerable.
            JFileChooser chooser = find(dialog, JFileChooser.class, new ArrayList<JFileChooser>()).get(0);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        };
    }
}
