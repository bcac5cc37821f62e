/*
 * Realm model for one book, holding catalog fields, reading state and sync bookkeeping as public
 * fields that plain getters and setters also reach. Some fields carry @RealmField to pin their
 * stored column name, and sections holds the book's IssueRecord entries as a Realm list. Reading
 * state is spread over position, currentSection, sectionCount and progress, while the rewind and
 * pending-sync fields hold extra state for other code to act on. isAccessible derives access from
 * userBook alone.
 */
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
    public String year;

    public int            position;
    public String         author;
    @RealmField(name = "subscribed")
    public boolean        subscribed;
    @RealmField(name = "deleted")
    public boolean        deleted;
    public boolean        free;
    @RealmField(name = "paused")
    public boolean        paused;
    @RealmField(name = "readLater")
    public boolean        readLater;
    @RealmField(name = "userBook")
    public boolean        userBook;
    @RealmField(name = "lastUpdated")
    public Date           lastUpdated;
    @RealmField(name = "statusChangeDate")
    public Date           statusChangeDate;
    public String         description;
    @RealmField(name = "oid")
    public String         oid;
    @RealmField(name = "currentSection")
    public int            currentSection;
    /**
     * sectionCount is stored separately from sections, so nothing in this class keeps it equal to
     * sections.size().
     */
    public int            sectionCount;
    /**
     * Has a getter and resetProgress but no setter, so any value other than 0 must be written
     * through the public field.
     */
    public float          progress;
    /**
     * needsRewindUpdate and rewindSectionNumber are read and written independently here; setting
     * the flag does not change the section number.
     */
    public boolean        needsRewindUpdate;
    public int            rewindSectionNumber;
    /**
     * pendingSync and pendingChanges have setters but no getters in this class, so readers use the
     * public fields.
     */
    public boolean        pendingSync;
    public int            pendingChanges;
    /**
     * Starts as an empty list, so getSections on a newly constructed book returns an empty list
     * rather than null.
     */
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

    public int getCurrentSection()
    {
        return currentSection;
    }

    public void setCurrentSection(int currentSection)
    {
        this.currentSection = currentSection;
    }

    /**
     * Resets the progress on the book to 0.
     */
    public void resetProgress()
    {
        // Only progress changes; currentSection, sectionCount and the rewind fields keep their
        // values.
        progress = 0f;
    }

    public float getProgress()
    {
        return progress;
    }

    public boolean isDeleted()
    {
        return deleted;
    }

    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    public Date getLastUpdated()
    {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated)
    {
        this.lastUpdated = lastUpdated;
    }

    public boolean isFree()
    {
        return free;
    }

    public void setFree(boolean free)
    {
        this.free = free;
    }

    public String getOid()
    {
        return oid;
    }

    public void setOid(String oid)
    {
        this.oid = oid;
    }

    public boolean isPaused()
    {
        return paused;
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    public boolean isReadLater()
    {
        return readLater;
    }

    public void setReadLater(boolean readLater)
    {
        this.readLater = readLater;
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
     * Access depends only on ownership. The free and paused flags play no part.
     */
    public final boolean isAccessible()
    {
        // The result is exactly userBook, so subscribed, deleted and readLater do not affect
        // access either; the method is final, so subclasses cannot change this rule.
        if(isUserBook())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean isUserBook()
    {
        return userBook;
    }

    public void setUserBook(boolean userBook)
    {
        this.userBook = userBook;
    }

    public String getYear()
    {
        return year;
    }

    public void setYear(String year)
    {
        this.year = year;
    }

    public Date getStatusChangeDate()
    {
        return statusChangeDate;
    }

    public void setStatusChangeDate(Date statusChangeDate)
    {
        this.statusChangeDate = statusChangeDate;
    }

    public boolean isSubscribed()
    {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed)
    {
        this.subscribed = subscribed;
    }

    /**
     * Always returns null here.
     */
    public RealmList getAuthorRef()
    {
        return null;
    }

    /**
     * The book's sections (issues), in the order they were stored.
     */
    public RealmList<IssueRecord> getSections()
    {
        // Returns the field itself rather than a copy, so adding or removing entries through the
        // result changes this book's sections.
        return sections;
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
