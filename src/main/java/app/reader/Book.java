package app.reader;

import java.util.Date;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.RealmField;

/**
 * A book record stored in Realm.
 */
public class Book extends RealmObject
{
    public String title;
    @RealmField(name = "year")
    public String remoteId;

    public int            position;
    public String         author;
    @RealmField(name = "subscribed")
    public boolean        downloaded;
    @RealmField(name = "deleted")
    public boolean        read;
    public boolean        free;
    @RealmField(name = "paused")
    public boolean        locked;
    @RealmField(name = "readLater")
    public boolean        isNew;
    @RealmField(name = "userBook")
    public boolean        owned;
    @RealmField(name = "lastUpdated")
    public Date           created;
    @RealmField(name = "statusChangeDate")
    public Date           updated;
    public String         description;
    @RealmField(name = "oid")
    public String         year;
    @RealmField(name = "currentSection")
    public int            pages;
    public int            sectionCount;
    /**
     * Progress has no setter here. resetProgress is the only method that writes it.
     */
    public float          progress;
    public boolean        needsRewindUpdate;
    public int            rewindSectionNumber;
    public boolean        pendingSync;
    public int            pendingChanges;
    public RealmList<IssueRecord> sections = new RealmList<>();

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
     * The book's sections (issues), in the order they were stored.
     */
    public RealmList<IssueRecord> getSeriesRef()
    {
        return sections;
    }

    /**
     * Always returns null here.
     */
    public RealmList getAuthorRef()
    {
        return null;
    }

    // The sync code's names for the fields above: year is the schema's oid, pages currentSection,
    // downloaded subscribed, locked paused, isNew readLater, read deleted, owned userBook, created
    // lastUpdated and updated statusChangeDate.

    public String getOid()
    {
        return year;
    }

    public String getId()
    {
        return year;
    }

    public RealmList<IssueRecord> getSections()
    {
        return sections;
    }

    public int getCurrentSection()
    {
        return pages;
    }

    public void setCurrentSection(int pages)
    {
        this.pages = pages;
    }

    public boolean getSubscribed()
    {
        return downloaded;
    }

    public void setSubscribed(boolean downloaded)
    {
        this.downloaded = downloaded;
    }

    public boolean getPaused()
    {
        return locked;
    }

    public void setPaused(boolean locked)
    {
        this.locked = locked;
    }

    public boolean getReadLater()
    {
        return isNew;
    }

    public void setReadLater(boolean isNew)
    {
        this.isNew = isNew;
    }

    public boolean getDeleted()
    {
        return read;
    }

    public void setDeleted(boolean read)
    {
        this.read = read;
    }

    public boolean getUserBook()
    {
        return owned;
    }

    public void setUserBook(boolean owned)
    {
        this.owned = owned;
    }

    public Date getLastUpdated()
    {
        return created;
    }

    public void setLastUpdated(Date created)
    {
        this.created = created;
    }

    public Date getStatusChangeDate()
    {
        return updated;
    }

    public void setStatusChangeDate(Date updated)
    {
        this.updated = updated;
    }

    public boolean getNeedsRewindUpdate()
    {
        return needsRewindUpdate;
    }

    public void setNeedsRewindUpdate(boolean needsRewindUpdate)
    {
        this.needsRewindUpdate = needsRewindUpdate;
    }

    public int getRewindSectionNumber()
    {
        return rewindSectionNumber;
    }

    public void setRewindSectionNumber(int rewindSectionNumber)
    {
        this.rewindSectionNumber = rewindSectionNumber;
    }

    public void setPendingSync(boolean pendingSync)
    {
        this.pendingSync = pendingSync;
    }

    public void setPendingChanges(int pendingChanges)
    {
        this.pendingChanges = pendingChanges;
    }

}
