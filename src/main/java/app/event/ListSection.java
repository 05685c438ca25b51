/*
 * Holds a label, a list of media items and a visibility flag, all assigned through the setters and
 * changeable later.
 */
package app.event;

import java.util.List;

import app.model.MediaItem;

public class ListSection
{
    private String label;
    private List<MediaItem> items;
    private boolean visible;

    public ListSection(String label, List<MediaItem> items, boolean visible)
    {
        setLabel(label);
        setItems(items);
        setVisible(visible);
    }

    public String getLabel()
    {
        return label;
    }

    public List<MediaItem> getItems()
    {
        return items;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setItems(List<MediaItem> items)
    {
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // through getItems.
        this.items = items;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }
}
