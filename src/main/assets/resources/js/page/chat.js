// { "framework": "Vue" }
// This page's JS UI is not part of this source: an empty page.
