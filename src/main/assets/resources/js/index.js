// { "framework": "Vue" }
// The app-wide bundle's JS is not part of this source: an empty page.
