/*
 * Checks DialogLoader against the shipped new_dialogs.xml. The same file is also read with DOM,
 * and each top-level tree is grouped by the last type attribute found depth-first, or under
 * Default when it has none. Every loaded item tree is then compared with its XML field by field.
 * Other tests cover reads by bad index or unknown container, removing and reloading containers,
 * and how parseRecursive files trees by a nested type.
 */
package com.telvifen.myanimegirl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class DialogLoaderTest {
    private DialogLoader loader;

    /**
     * Reflection builds a separate loader rather than using the shared instance, so removing a
     * container in one test doesn't affect another.
     */
    @Before
    public void loadShippedDialogs() throws Exception {
        Constructor<DialogLoader> constructor = DialogLoader.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        loader = constructor.newInstance();
        loader.loadDialogs(RuntimeEnvironment.getApplication(), R.xml.new_dialogs);
    }

    private static List<Element> children(Node node) {
        List<Element> elements = new ArrayList<>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                elements.add((Element) child);
            }
        }
        return elements;
    }

    /**
     * The last non-empty type in document order wins, and descendants come after the element's
     * own; e.g. an untyped tree holding a child typed Bath goes to Bath.
     */
    private static String lastType(Element element) {
        String type = element.getAttribute("type");
        for (Element child : children(element)) {
            String nested = lastType(child);
            type = nested.isEmpty() ? type : nested;
        }
        return type;
    }

    /**
     * A missing numeric attribute counts as 0, the value the loaded item must then hold.
     */
    private static int number(Element element, String name) {
        return element.hasAttribute(name) ? Integer.parseInt(element.getAttribute(name)) : 0;
    }

    private static void assertTree(Element expected, Dialog.DialogItem item) {
        String phrase = expected.getAttribute("phrase");
        assertEquals(phrase, item.getPhrase());
        // An item with no emotion attribute must carry the Empty motion. Sounds are counted from
        // the comma-separated sound list.
        String emotion = expected.hasAttribute("emotion") ? expected.getAttribute("emotion") : "Empty";
        assertEquals(phrase, emotion, item.getEmotion().motion().name());
        int sounds = expected.hasAttribute("sound") ? expected.getAttribute("sound").split(",").length : 0;
        assertEquals(phrase, sounds, item.getEmotion().mSoundsIds.size());
        assertEquals(phrase, number(expected, "mood"), item.getAddMood());
        assertEquals(phrase, number(expected, "money"), item.getAddMoney());
        // Both bounds must pass and one step past each must fail, so the mood range is inclusive
        // at both ends.
        if (expected.hasAttribute("respect_min")) {
            int min = number(expected, "respect_min");
            int max = number(expected, "respect_max");
            assertTrue(item.checkMood(min) && item.checkMood(max));
            assertFalse(item.checkMood(min - 1) || item.checkMood(max + 1));
        }
        List<Element> answers = children(expected);
        assertEquals(phrase, answers.size(), item.getReactions().size());
        for (int i = 0; i < answers.size(); i++) {
            // Each reaction's goUp must return this very item, so the tree can be walked back up
            // from any answer.
            assertSame(item, item.getReactions().get(i).goUp());
            assertTree(answers.get(i), item.getReactions().get(i));
        }
    }

    @Test
    public void shippedTreesLoadIntoTheirContainers() throws Exception {
        // The relative path resolves against the working directory, so this test reads the file
        // from the module folder.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/xml/new_dialogs.xml")).getDocumentElement();
        Map<String, List<Element>> containers = new HashMap<>();
        // Default is added up front, so it is checked even when every tree carries a type.
        containers.put("Default", new ArrayList<>());
        for (Element tree : children(root)) {
            String type = lastType(tree);
            containers.computeIfAbsent(type.isEmpty() ? "Default" : type, t -> new ArrayList<>()).add(tree);
        }

        for (Map.Entry<String, List<Element>> container : containers.entrySet()) {
            List<Element> trees = container.getValue();
            for (int i = 0; i < trees.size(); i++) {
                assertTree(trees.get(i), loader.getDialog(i, container.getKey()));
            }
            // The index one past the last tree must give null, so no container holds extra trees.
            assertNull(container.getKey(), loader.getDialog(trees.size(), container.getKey()));
        }
        // Every container named in Defs.DialogContainers must appear in the file.
        for (Defs.DialogContainers used : Defs.DialogContainers.values()) {
            assertTrue(used.name(), containers.containsKey(used.name()));
        }
    }

    @Test
    public void containersAreReadWithinBoundsAndCanBeRemoved() {
        assertNotNull(loader.getDialog(0, "Kitchen"));
        assertNull(loader.getDialog(-1, "Kitchen"));
        assertNull(loader.getDialog(0, "NoSuchContainer"));
        // Default holds no trees in the shipped file, so a random pick from it gives null.
        assertNull(loader.getRandomDialog(Defs.DialogContainers.Default));

        loader.removeContainer("Kitchen");
        assertNull(loader.getDialog(0, "Kitchen"));
        assertNotNull(loader.getDialog(0, "Bath"));
        // Removing a container that doesn't exist must not throw.
        loader.removeContainer("NoSuchContainer");

        // Loading again brings Kitchen back with exactly two trees, at indexes 0 and 1.
        loader.loadDialogs(RuntimeEnvironment.getApplication(), R.xml.new_dialogs);
        assertNotNull(loader.getDialog(1, "Kitchen"));
        assertNull(loader.getDialog(2, "Kitchen"));
    }

    @Test
    public void treesWithoutTypeGoToDefaultAndANestedTypeMovesItsTree() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<Root><dialog phrase='a'/><dialog phrase='b'>"
                + "<dialog phrase='c' type='Bath'/></dialog><dialog phrase='d'/></Root>"));
        Method parse = DialogLoader.class.getDeclaredMethod("parseRecursive", XmlPullParser.class, HashMap.class);
        parse.setAccessible(true);
        HashMap<String, List<Dialog.DialogItem>> dialogs = new HashMap<>();
        parse.invoke(loader, parser, dialogs);

        // Tree b moves to Bath because its child is typed Bath, so Default keeps only a and d,
        // with d second.
        assertEquals(2, dialogs.get("Default").size());
        assertEquals("d", dialogs.get("Default").get(1).getPhrase());
        assertEquals(1, dialogs.get("Bath").size());
        assertEquals("b", dialogs.get("Bath").get(0).getPhrase());
    }
}
