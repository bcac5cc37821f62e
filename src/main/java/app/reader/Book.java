package app.reader;

import java.util.Date;

import io.realm.RealmObject;

/**
 * A book record stored in Realm.
 */
public class Book extends RealmObject
{
    public String title;
    public String remoteId;

    public int            position;
    public String         author;
    public boolean        downloaded;
    public boolean        read;
    public boolean        free;
    public boolean        locked;
    public boolean        isNew;
    public boolean        owned;
    public Date           created;
    public Date           updated;
    public String         description;
    public String         year;
    public int            pages;
    public int            sectionCount;
    /**
     * Progress has no setter here. resetProgress is the only method that writes it.
     */
    public float          progress;

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getPages()
    {
        return pages;
    }

    public void setPages(int pages)
    {
        this.pages = pages;
    }

    /**
     * Resets the progress on the book to 0.
     */
    public void resetProgress()
    {
        progress = 0f;
    }

    public float getProgress()
    {
        return progress;
    }

    public boolean isRead()
    {
        return read;
    }

    public void setRead(boolean read)
    {
        this.read = read;
    }

    public Date getCreated()
    {
        return created;
    }

    public void setCreated(Date created)
    {
        this.created = created;
    }

    public boolean isFree()
    {
        return free;
    }

    public void setFree(boolean free)
    {
        this.free = free;
    }

    public String getYear()
    {
        return year;
    }

    public void setYear(String year)
    {
        this.year = year;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public boolean isNew()
    {
        return isNew;
    }

    public void setNew(boolean aNew)
    {
        isNew = aNew;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public int getSectionCount()
    {
        return sectionCount;
    }

    public void setSectionCount(int sectionCount)
    {
        this.sectionCount = sectionCount;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Access depends only on ownership. The free and locked flags play no part.
     */
    public final boolean isAccessible()
    {
        if(isOwned())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean isOwned()
    {
        return owned;
    }

    public void setOwned(boolean owned)
    {
        this.owned = owned;
    }

    public String getRemoteId()
    {
        return remoteId;
    }

    public void setRemoteId(String remoteId)
    {
        this.remoteId = remoteId;
    }

    public Date getUpdated()
    {
        return updated;
    }

    public void setUpdated(Date updated)
    {
        this.updated = updated;
    }

    public boolean isDownloaded()
    {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded)
    {
        this.downloaded = downloaded;
    }

    /**
     * Always returns null here, so callers must handle a missing value.
     */
    public io.realm.s0_2 getSeriesRef()
    {
        return null;
    }

    /**
     * Always returns null here, like getSeriesRef.
     */
    public io.realm.s0_2 getAuthorRef()
    {
        return null;
    }

}
