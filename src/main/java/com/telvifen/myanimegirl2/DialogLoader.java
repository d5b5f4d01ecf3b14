/*
 * Parses an XML resource of nested dialog elements into named containers of DialogItem trees, then
 * serves them by container name and index or at random. loadDialogs keeps the context for
 * resource-id lookups and hands the parser to parseRecursive, which fills the shared dialogs map.
 * getDialog, getRandomDialog and removeContainer all read that same map. A single eagerly created
 * instance is reached through instance(). loadDialogs never clears the map, so repeated calls add
 * to the existing containers rather than replacing them.
 */
package com.telvifen.myanimegirl2;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DialogLoader {

    private final static String LOG_TAG = "DialogLoader";

    private final static boolean DialogLoaderDebug = false;

    /**
     * Created when the class initializes; with the private constructor, this is the only instance.
     */
    private static DialogLoader instance = new DialogLoader();

    public static DialogLoader instance()
    {
        return instance;
    }

    private DialogLoader()
    {
    }

    /**
     * Set by loadDialogs and read by getSoundsId and getImageId during parsing, to resolve
     * resource names in the app's own package.
     */
    private Context mContext;

    public void loadDialogs(Context context, int idDialogsConfig)
    {
        mContext = context;
        // try-with-resources closes the XML parser once parsing returns, including when it throws.
        try (XmlResourceParser xmlResourceParser = context.getResources().getXml(idDialogsConfig)) {
            parseRecursive(xmlResourceParser, dialogs);
        }
    }

    /**
     * Math.random() is in [0, 1), so the product truncated to int is an index from 0 to size - 1;
     * for size 3 and a draw of 0.99, 2.97 becomes index 2. An empty list yields null.
     */
    public static Dialog.DialogItem getRandomElem(ArrayList<Dialog.DialogItem> list)
    {
        if (list.isEmpty())
            return null;

        int id = (int)(Math.random() * list.size());

        return list.get(id);
    }

    /**
     * Maps a container name, either a type attribute value or the Default constant's name, to the
     * top-level dialog items parsed under it, in document order.
     */
    private HashMap<String, ArrayList<Dialog.DialogItem>> dialogs = new HashMap<>();

    /**
     * Returns null when no container has that key or the index is outside 0 to size - 1, so
     * callers handle null rather than an exception.
     */
    public Dialog.DialogItem getDialog(int index, String keyDialogs)
    {
        ArrayList<Dialog.DialogItem> list = dialogs.get(keyDialogs);

        if (list == null)
        {
            return null;
        }

        if (index < 0 || index >= list.size())
        {
            return null;
        }

        return list.get(index);
    }

    /**
     * The enum constant's name() is the lookup key, so it must equal a type attribute in the XML,
     * or be Default, for items to be found.
     */
    public Dialog.DialogItem getRandomDialog(Defs.DialogContainers dialogContainers)
    {
        return getRandomElem(dialogs.get(dialogContainers.name()));
    }

    /**
     * Clearing before removal also empties the list for any code still holding a reference
     * obtained from this map; an unknown name is ignored.
     */
    public void removeContainer(String container)
    {
        ArrayList<Dialog.DialogItem> list = dialogs.get(container);
        if (list == null)
            return;

        list.clear();

        dialogs.remove(container);
    }

    /**
     * Scans in order and matches on the id of each item's selectReaction(0) result rather than the
     * item's own id, returning the first matching index.
     */
    public static int findId(int id, ArrayList<Dialog.DialogItem> dialogs)
    {
        for (int i = 0; i < dialogs.size(); i ++)
            if (dialogs.get(i).selectReaction(0).getId() == id)
            {
                return i;
            }

        // not found
        return 0;
    }

    /**
     * Matching is exact and case-sensitive against the enum constant names; null or an unknown
     * name falls back to Emotions.Empty instead of failing.
     */
    private Defs.Emotions getEmotionId(String emotionName)
    {
        if (emotionName == null)
            return Defs.Emotions.Empty;

        Defs.Emotions[] list = Defs.Emotions.values();

        for (int i = 0; i < list.length; i ++)
            if (list[i].name().equals(emotionName))
                return list[i];

        return Defs.Emotions.Empty;
    }

    /**
     * Splits on commas without trimming, so each piece must be the exact raw resource name. For
     * "hi,bye", both names are looked up; only those resolving to a nonzero id are kept, and the
     * rest are logged. With no context, or with null or empty input, the result is an empty list.
     */
    private ArrayList<Integer> getSoundsId(String idSounds)
    {
        ArrayList<Integer> result = new ArrayList<>();
        if (mContext == null || idSounds == null || idSounds.isEmpty())
            return result;

        String[] arrIds = idSounds.split(",");
        for (String curSoundId: arrIds)
        {
            int resID = mContext.getResources().getIdentifier(curSoundId, "raw", mContext.getPackageName());
            if (resID != 0)
                result.add(resID);
            else
                Log.e(LOG_TAG, "Failed to recognize the sound: " + curSoundId);
        }
        return result;
    }

    /**
     * Resources.getIdentifier returns 0 when no drawable of that name exists, and that 0 is passed
     * on as the image id.
     */
    private int getImageId(String image)
    {
        return mContext.getResources().getIdentifier(image, "drawable", mContext.getPackageName());
    }

    /**
     * Null, empty or unparsable text, such as "12ms", yields defaultVal instead of an exception.
     */
    private int parseInt(String intStr, int defaultVal)
    {
        if (intStr == null || intStr.isEmpty())
            return defaultVal;

        try
        {
            return Integer.parseInt(intStr);
        }
        catch (Exception e)
        {
            return defaultVal;
        }
    }

    /**
     * Walks the pull parser event by event until END_DOCUMENT, building DialogItem trees and
     * filing each completed top-level item into a container. Root elements are skipped in both
     * their start and end events. On a start tag, the new item becomes a reaction of the current
     * item, if any, and then becomes current. On an end tag, the item returned by goUp becomes
     * current when non-null. Otherwise the tree is complete: it is added to the selected container
     * or to Default, and both the current item and the container selection reset.
     */
    private Dialog.DialogItem parseRecursive(XmlPullParser parser, HashMap<String, ArrayList<Dialog.DialogItem>> dialogs)
    {
        Dialog.DialogItem resultDialog = new Dialog.DialogItem();

        // Creates the Default container on a first load, since untyped top-level items are added
        // to it later without a presence check.
        if (dialogs.isEmpty())
            dialogs.put(Defs.DialogContainers.Default.name(), new ArrayList<Dialog.DialogItem>());

        try {
            Dialog.DialogItem currentDialog = null;
            ArrayList<Dialog.DialogItem> list = null;

            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT)
            {
                if (parser.getName() != null && parser.getName().equals("Root"))
                {
                    parser.next();
                    continue;
                }

                HashMap<String, String> attributes = new HashMap<>();
                // getAttributeCount is -1 for events other than START_TAG, so for end tags and
                // text this loop adds nothing.
                for (int i = 0; i < parser.getAttributeCount(); i ++)
                {
                    String attributeName = parser.getAttributeName(i);
                    String attributeValue = parser.getAttributeValue(i);

                    attributes.put(attributeName, attributeValue);
                }

                Dialog.DialogItem dialogItem;

                switch (parser.getEventType())
                {
                    case XmlPullParser.START_TAG:
                    {
                        // The container chosen here stays selected for the rest of this top-level
                        // tree, so a type attribute on a nested element also decides where the
                        // enclosing top-level item is filed.
                        if (attributes.get("type") != null && !attributes.get("type").isEmpty())
                        {
                            String typeList = attributes.get("type");
                            if (!dialogs.containsKey(typeList))
                                dialogs.put(typeList, new ArrayList<Dialog.DialogItem>());

                            list = dialogs.get(typeList);
                        }

                        String name = parser.getName();
                        if (name.equals("dialog"))
                            dialogItem = new Dialog.DialogItem(attributes.get("phrase"));
                        else
                        {
                            Log.d("DialogLoader", "error type unrecognized");
                            dialogItem = null;
                        }

                        if (attributes.get("emotion") != null)
                            dialogItem.setMotion(getEmotionId(attributes.get("emotion")));

                        if (attributes.get("sound") != null)
                            dialogItem.setSoundsIds(getSoundsId(attributes.get("sound")));

                        if (attributes.get("delay_sound_ms") != null)
                            dialogItem.setSoundDelayMs(parseInt(attributes.get("delay_sound_ms"), 0));

                        // mood, id, goto, respect_min, respect_max and money go through
                        // Integer.parseInt directly, so a non-numeric value throws
                        // NumberFormatException, which the catch blocks below do not handle.
                        // delay_sound_ms instead falls back to 0.
                        if (attributes.get("mood") != null)
                        {
                            int addMood = Integer.parseInt(attributes.get("mood"));

                            dialogItem.setAddMood(addMood);
                        }

                        if (attributes.get("id") != null)
                            dialogItem.setId(Integer.parseInt(attributes.get("id")));

                        if (attributes.get("goto") != null)
                            dialogItem.setGoto(Integer.parseInt(attributes.get("goto")));

                        // The mood criteria are set only when both bounds are present; a single
                        // bound is ignored.
                        if (attributes.get("respect_min") != null && attributes.get("respect_max") != null)
                        {
                            int minRespect = Integer.parseInt(attributes.get("respect_min"));
                            int maxRespect = Integer.parseInt(attributes.get("respect_max"));

                            dialogItem.setMoodCriteria(minRespect, maxRespect);
                        }

                        if (attributes.get("money") != null)
                            dialogItem.setAddMoney(Integer.parseInt(attributes.get("money")));

                        if (attributes.get("image") != null)
                        {
                            dialogItem.setImage(getImageId(attributes.get("image")));
                        }

                        if (dialogItem != null)
                        {
                            // Linking before reassigning currentDialog is what nests a child under
                            // the item whose start tag is still open.
                            if (currentDialog != null)
                                currentDialog.addReaction(dialogItem);

                            currentDialog = dialogItem;
                        }

                        break;
                    }
                    case XmlPullParser.END_TAG:
                    {
                        if (currentDialog.goUp() != null)
                        {
                            currentDialog = currentDialog.goUp();
                        }
                        else
                        {
                            // A list is set only if some start tag in this tree had a type
                            // attribute; otherwise the item goes to Default.
                            if (list != null)
                                list.add(currentDialog);
                            else
                                dialogs.get(Defs.DialogContainers.Default.name()).add(currentDialog);

                            // Resetting the container means the next top-level item without a type
                            // goes to Default instead of inheriting this one.
                            currentDialog = null;
                            list = null;
                        }
                        break;
                    }
                }
                // Advancing here, after the switch, handles each event once; the Root branch
                // advances on its own before continue.
                parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resultDialog;
    }
}
